/*
 * Models one pest-control category with its options, filled from JSON by Gson and passed between
 * Android components as a Parcelable. Its option list nests OptionsModel objects, which the parcel
 * code writes and rebuilds through OptionsModel's own writeToParcel and CREATOR. The two classes'
 * parcel layouts are therefore read back from one stream. isChecked holds selection state next to
 * the server fields.
 */
package com.velsanix.pro.model.pestcontrol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PestControlCategoryModel implements Parcelable {

    @Expose
    @SerializedName("category_id")
    private long categoryId;
    @Expose
    @SerializedName("category_name")
    private String categoryName;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("is_compulsory")
    private boolean isCompulsory;
    private boolean isChecked = false;
    @Expose
    @SerializedName("options")
    private List<OptionsModel> options;

    public PestControlCategoryModel() {
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<OptionsModel> getOptions() {
        return options;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isCompulsory() {
        return isCompulsory;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCompulsory(boolean compulsory) {
        isCompulsory = compulsory;
    }

    public void setOptions(List<OptionsModel> options) {
        this.options = options;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is checked flag, id, name, options list, compulsory flag. The Parcel
        // constructor below reads in this exact order.
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
        dest.writeLong(this.categoryId);
        dest.writeString(this.categoryName);
        // Each element is written with OptionsModel.writeToParcel after a count. A null list is
        // written as a -1 count and comes back as null.
        dest.writeTypedList(this.options);
        dest.writeByte((byte) (this.isCompulsory ? 1 : 0));
    }

    protected PestControlCategoryModel(Parcel in) {
        this.isChecked = in.readByte() != 0;
        this.categoryId = in.readLong();
        this.categoryName = in.readString();
        // Rebuilds each option with OptionsModel.CREATOR, giving a new ArrayList rather than the
        // list that was written.
        this.options = in.createTypedArrayList(OptionsModel.CREATOR);
        this.isCompulsory = in.readByte() != 0;
    }

    public static final Creator<PestControlCategoryModel> CREATOR = new Creator<PestControlCategoryModel>() {
        @Override
        public PestControlCategoryModel createFromParcel(Parcel source) {
            return new PestControlCategoryModel(source);
        }

        @Override
        public PestControlCategoryModel[] newArray(int size) {
            return new PestControlCategoryModel[size];
        }
    };
}
