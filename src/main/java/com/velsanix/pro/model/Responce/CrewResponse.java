/*
 * Reads the crew_list key of a reply into a list of crew entries through Gson; with no
 * initializer, the list is null when the key is absent.
 */
package com.velsanix.pro.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velsanix.pro.model.CrewModel;

import java.util.ArrayList;

public class CrewResponse {

    @Expose
    @SerializedName("crew_list")
    private ArrayList<CrewModel> crew_list;

    public ArrayList<CrewModel> getCrew_list() {
        return crew_list;
    }

    public void setCrew_list(ArrayList<CrewModel> crew_list) {
        this.crew_list = crew_list;
    }

}
