/*
 * Holds one attendance upload: the crew and sv ids, their image strings and a login time, meant
 * for Gson serialization under the field names.
 */
package com.velsanix.pro.model.Request;

import com.google.gson.annotations.JsonAdapter;
import com.velsanix.pro.utility.LongIgnoreZeroAdapter;

public class RequestUploadAttendance {
    /**
     * Both ids pass through LongIgnoreZeroAdapter, so an id left unset reaches it as 0 and is
     * written however that adapter handles 0; the image and time strings have no adapter.
     */
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long  crew_id ;
    private String     crew_image ;
    private String     login_time ;
    @JsonAdapter(LongIgnoreZeroAdapter.class)
    private long sv_id ;
    private String sv_image ;


    public long getCrew_id() {
        return crew_id;
    }

    public String getCrew_image() {
        return crew_image;
    }

    public String getLogin_time() {
        return login_time;
    }

    public long getSv_id() {
        return sv_id;
    }

    public String getSv_image() {
        return sv_image;
    }

    public void setCrew_id(long  crew_id) {
        this.crew_id = crew_id;
    }
    public void setCrew_image(String crew_image) {
        this.crew_image = crew_image;
    }
    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }
    public void setSv_id(long sv_id) {
        this.sv_id = sv_id;
    }
    public void setSv_image(String sv_image) {
        this.sv_image = sv_image;
    }
}
