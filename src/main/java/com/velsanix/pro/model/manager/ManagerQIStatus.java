/*
 * Holds one block of rating figures that Gson reads from JSON: two averages kept as text and two
 * counts kept as int, one pair for client ratings and one for "sv" ratings. Gson fills the object
 * and callers read it through the getters; nothing here computes or checks the numbers.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagerQIStatus {
    /**
     * Kept as a String, so a JSON number under this key is read as its text, and any arithmetic
     * needs a parse by the caller.
     */
    @SerializedName("avg_client_qi_ratings")
    @Expose
    private String avgClientQIRating;
    @SerializedName("avg_sv_qi_ratings")
    @Expose
    private String avgSvQIRating;
    /**
     * A key that is missing or null leaves this at 0, which looks the same as a real count of
     * zero.
     */
    @SerializedName("total_client_ratings")
    @Expose
    private int totalClientQIRating;
    @SerializedName("total_sv_ratings")
    @Expose
    private int totalSVQIRatings;


    public String getAvgClientQIRating() {
        return avgClientQIRating;
    }

    public String getAvgSvQIRating() {
        return avgSvQIRating;
    }

    public int getTotalClientQIRating() {
        return totalClientQIRating;
    }

    public int getTotalSVQIRatings() {
        return totalSVQIRatings;
    }

    public void setAvgClientQIRating(String avgClientQIRating) {
        this.avgClientQIRating = avgClientQIRating;
    }

    public void setAvgSvQIRating(String avgSvQIRating) {
        this.avgSvQIRating = avgSvQIRating;
    }

    public void setTotalClientQIRating(int totalClientQIRating) {
        this.totalClientQIRating = totalClientQIRating;
    }

    public void setTotalSVQIRatings(int totalSVQIRatings) {
        this.totalSVQIRatings = totalSVQIRatings;
    }
}
