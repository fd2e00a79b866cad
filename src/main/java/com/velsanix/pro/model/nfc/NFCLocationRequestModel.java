/*
 * Carries user, area and location ids, together with a tag id and a status, for a location tag
 * request, each through plain accessors.
 */
package com.velsanix.pro.model.nfc;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

import java.io.Serializable;

public class NFCLocationRequestModel implements Serializable {

    private int userid;

    /**
     * Gson reads and writes this field through LongIgnoreZeroAdapter instead of its built-in long
     * handling; it is the only field here with an adapter, and it is a long while the other ids
     * are int.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long area_id;

    private int location_id;
    private String tag_id;
    private String status;

    public long getArea_id() {
        return area_id;
    }

    public int getLocation_id() {
        return location_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTag_id() {
        return tag_id;
    }

    public int getUserid() {
        return userid;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
