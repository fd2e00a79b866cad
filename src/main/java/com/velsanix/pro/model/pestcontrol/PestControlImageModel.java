/*
 * Wraps a single image name string so it can be placed in a Parcel and carried in a job's image
 * list. The parcel holds only that string, written in writeToParcel and read back in the Parcel
 * constructor.
 */
package com.velsanix.pro.model.pestcontrol;

import android.os.Parcel;
import android.os.Parcelable;

public class PestControlImageModel implements Parcelable {

    /**
     * Has no Gson annotations, so under default naming its JSON key is the field name image_name.
     */
    private String image_name;

    public PestControlImageModel() {
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image_name);
    }

    protected PestControlImageModel(Parcel in) {
        this.image_name = in.readString();
    }

    public static final Creator<PestControlImageModel> CREATOR = new Creator<PestControlImageModel>() {
        @Override
        public PestControlImageModel createFromParcel(Parcel source) {
            return new PestControlImageModel(source);
        }

        @Override
        public PestControlImageModel[] newArray(int size) {
            return new PestControlImageModel[size];
        }
    };
}
