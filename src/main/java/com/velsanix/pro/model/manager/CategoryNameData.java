/*
 * Maps one category entry from JSON: a category name, a second name under "redmine_category_name",
 * and a boolean view flag. It is Serializable with its default form.
 */
package com.velsanix.pro.model.manager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryNameData implements Serializable{

    @Expose
    @SerializedName("category_name")
    private String categoryName;


    @Expose
    @SerializedName("redmine_category_name")
    private String redmineCategoryName;
    /**
     * The JSON key here is camel case ("viewFlag"), unlike the snake_case keys above. A missing
     * key leaves false.
     */
    @Expose
    @SerializedName("viewFlag")
    private boolean viewFlag;
    /**
     * An explicit no-arg constructor, which Gson can call to create the instance before setting
     * the fields.
     */
    public CategoryNameData(){}

    public String getCategoryName() {
        return categoryName;
    }

    public String getRedmineCategoryName() {
        return redmineCategoryName;
    }

    public boolean isViewFlag() {
        return viewFlag;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setRedmineCategoryName(String redmineCategoryName) {
        this.redmineCategoryName = redmineCategoryName;
    }

    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
    }
}
