/*
 * Maps one menu entry from JSON: its label, access and value strings, plus its own numeric id and
 * a parent id. It is Serializable with its default form. The getters and setters copy values in
 * and out without any checks.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MainMenuData implements Serializable{

    public String getAccess() {
        return access;
    }

    public int getClient_menu_id() {
        return client_menu_id;
    }

    public String getMenu() {
        return menu;
    }

    public int getParent_menu_id() {
        return parent_menu_id;
    }

    public String getValue() {
        return value;
    }

    @Expose
    @SerializedName("menu")
    private String menu;
    @Expose
    @SerializedName("access")
    private String access;
    @Expose
    @SerializedName("value")
    private String value;
    /**
     * Both ids are primitive ints, so an absent key reads as 0, which cannot be told apart from an
     * id that really is 0.
     */
    @Expose
    @SerializedName("client_menu_id")
    private int client_menu_id;
    @Expose
    @SerializedName("parent_menu_id")
    private int parent_menu_id;

    public void setAccess(String access) {
        this.access = access;
    }

    public void setClient_menu_id(int client_menu_id) {
        this.client_menu_id = client_menu_id;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setParent_menu_id(int parent_menu_id) {
        this.parent_menu_id = parent_menu_id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
