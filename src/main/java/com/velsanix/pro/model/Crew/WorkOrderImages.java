/*
 * Image record for a work order that Android can pass between components as a Parcelable.
 * writeToParcel writes the id, the name and the type, in that order, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. Adding a field means changing both
 * methods in step.
 */
package com.velsanix.pro.model.Crew;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkOrderImages implements Parcelable {

    private int image_id;
    private String image_name;
    private String type;

    public int getImage_id() {
        return image_id;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getType() {
        return type;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor: int, then name, then type.
        dest.writeInt(this.image_id);
        dest.writeString(this.image_name);
        dest.writeString(this.type);
    }

    public WorkOrderImages() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping the two string reads would swap the
     * name and the type.
     */
    protected WorkOrderImages(Parcel in) {
        this.image_id = in.readInt();
        this.image_name = in.readString();
        this.type = in.readString();
    }

    /**
     * Android finds this factory through a public static field named CREATOR; newArray lets it
     * build typed arrays of these records.
     */
    public static final Creator<WorkOrderImages> CREATOR = new Creator<WorkOrderImages>() {
        @Override
        public WorkOrderImages createFromParcel(Parcel source) {
            return new WorkOrderImages(source);
        }

        @Override
        public WorkOrderImages[] newArray(int size) {
            return new WorkOrderImages[size];
        }
    };
}
