/*
 * Holds one poster template as Gson reads it from the keys named in @SerializedName, and carries
 * it through a Parcel. Every field is written and read in the order id, ratio, backImage,
 * backColor, and the two must stay aligned. Because writeString and readString carry null through,
 * a missing back_image or back_color is still null after parcelling.
 */
package com.peltario.cover.storymaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A poster's template: its ratio and its background, a colour or an image file. */
public class PosterCo implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("ratio")
    private String ratio;
    @SerializedName("back_image")
    private String backImage;
    @SerializedName("back_color")
    private String backColor;

    public int getId() {
        return id;
    }

    public String getRatio() {
        return ratio;
    }

    public String getBackImage() {
        return backImage;
    }

    /**
     * The only setter, so backImage is the one field a caller can replace after loading; the new
     * value is what a later writeToParcel sends.
     */
    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getBackColor() {
        return backColor;
    }

    /**
     * Reads the fields in writeToParcel's order; reordering only one side would swap values
     * between fields.
     */
    protected PosterCo(Parcel in) {
        id = in.readInt();
        ratio = in.readString();
        backImage = in.readString();
        backColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(ratio);
        dest.writeString(backImage);
        dest.writeString(backColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild PosterCo objects and arrays from a Parcel.
     */
    public static final Creator<PosterCo> CREATOR = new Creator<PosterCo>() {
        @Override
        public PosterCo createFromParcel(Parcel in) {
            return new PosterCo(in);
        }

        @Override
        public PosterCo[] newArray(int size) {
            return new PosterCo[size];
        }
    };
}
