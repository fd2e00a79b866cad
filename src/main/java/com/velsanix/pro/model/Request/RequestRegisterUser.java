/*
 * Registration request carrying an organisation id, 0 by default, and a user name that stays null
 * until set.
 */
package com.velsanix.pro.model.Request;

public class RequestRegisterUser {
    private int org_id=0;
    private String user_name;

    public int getOrg_id() {
        return org_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
