/*
 * Holds a task id, 0 until set, and that task's ImageURLModel entries; the list starts empty, so
 * images can be added without calling the setter first.
 */
package com.velsanix.pro.model.Cart;

import java.util.ArrayList;
import java.util.List;

public class CartModel {
    private long task_id = 0;
    private List<ImageURLModel> mImageList = new ArrayList<>();

    public long getTask_id() {
        return task_id;
    }

    public List<ImageURLModel> getmImageList() {
        return mImageList;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    /**
     * Keeps the caller's list object itself, so passing null makes getmImageList return null.
     */
    public void setmImageList(List<ImageURLModel> mImageList) {
        this.mImageList = mImageList;
    }

}
