/*
 * Holds one selectable option of a pest-control category. Gson fills and writes its fields under
 * the JSON keys given by @SerializedName. Parcelable lets it travel inside a Parcel, for example
 * as an element of a category's options list. writeToParcel and the Parcel constructor must handle
 * the same five fields in the same order.
 */
package com.velsanix.pro.model.pestcontrol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionsModel implements Parcelable {
    @Expose
    @SerializedName("option_name")
    private String optionName;
    @Expose
    @SerializedName("option_id")
    private long OptionId;
    /**
     * Fed by the JSON key flag. Gson matches on the annotation, so renaming this field leaves the
     * wire key unchanged.
     */
    @Expose
    @SerializedName("flag")
    private boolean isChecked = false;
    @Expose
    @SerializedName("IsOther")
    private boolean IsOther;
    @Expose
    @SerializedName("option_value")
    private String otherValue;

    public long getOptionId() {
        return OptionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOtherValue() {
        return otherValue;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isOther() {
        return IsOther;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setOptionId(long optionId) {
        OptionId = optionId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setOther(boolean other) {
        IsOther = other;
    }

    public void setOtherValue(String otherValue) {
        this.otherValue = otherValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes in as one byte, 1 for true and 0 for false. The order here (checked,
        // id, name, other flag, value) is the layout the Parcel constructor expects.
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
        dest.writeLong(this.OptionId);
        dest.writeString(this.optionName);
        dest.writeByte((byte) (this.IsOther ? 1 : 0));
        dest.writeString(this.otherValue);
    }

    protected OptionsModel(Parcel in) {
        // Any non-zero byte counts as true, matching the 1/0 written above. Reading out of order
        // would shift every later field.
        this.isChecked = in.readByte() != 0;
        this.OptionId = in.readLong();
        this.optionName = in.readString();
        this.IsOther = in.readByte() != 0;
        this.otherValue = in.readString();
    }

    public static final Creator<OptionsModel> CREATOR = new Creator<OptionsModel>() {
        @Override
        public OptionsModel createFromParcel(Parcel source) {
            return new OptionsModel(source);
        }

        @Override
        public OptionsModel[] newArray(int size) {
            return new OptionsModel[size];
        }
    };
}
