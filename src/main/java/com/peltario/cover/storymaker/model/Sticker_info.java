/*
 * Mirrors one sticker entry of the backend JSON. Gson fills the eight String fields by their
 * @SerializedName keys, and a Parcel carries them in the fixed order stImage, stOrder, stXPos,
 * stYPos, stWidth, stHeight, stRotation, stField2. Numbers stay strings here and this class parses
 * nothing, so a key missing from the JSON leaves its getter returning null.
 */
package com.peltario.cover.storymaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A template's sticker as the backend sends it: numbers as strings, in template units. */
public class Sticker_info implements Parcelable {
    /**
     * The only field with a setter, so the image reference can be replaced after the entry is
     * loaded; the other seven are read-only once filled.
     */
    @SerializedName("st_image")
    private String stImage;
    @SerializedName("st_order")
    private String stOrder;
    @SerializedName("st_x_pos")
    private String stXPos;
    @SerializedName("st_y_pos")
    private String stYPos;
    @SerializedName("st_width")
    private String stWidth;
    @SerializedName("st_height")
    private String stHeight;
    @SerializedName("st_rotation")
    private String stRotation;
    @SerializedName("st_field2")
    private String stField2;

    public String getStImage() {
        return stImage;
    }

    public void setStImage(String stImage) {
        this.stImage = stImage;
    }

    public String getStOrder() {
        return stOrder;
    }

    public String getStXPos() {
        return stXPos;
    }

    public String getStYPos() {
        return stYPos;
    }

    public String getStWidth() {
        return stWidth;
    }

    public String getStHeight() {
        return stHeight;
    }

    public String getStRotation() {
        return stRotation;
    }

    public String getStField2() {
        return stField2;
    }

    /**
     * Reads the eight strings in exactly writeToParcel's order; a null written there is read back
     * as null.
     */
    protected Sticker_info(Parcel in) {
        stImage = in.readString();
        stOrder = in.readString();
        stXPos = in.readString();
        stYPos = in.readString();
        stWidth = in.readString();
        stHeight = in.readString();
        stRotation = in.readString();
        stField2 = in.readString();
    }

    /**
     * Any field added to the class needs a matching write here and a read at the same position in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stImage);
        dest.writeString(stOrder);
        dest.writeString(stXPos);
        dest.writeString(stYPos);
        dest.writeString(stWidth);
        dest.writeString(stHeight);
        dest.writeString(stRotation);
        dest.writeString(stField2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild Sticker_info objects and arrays from a Parcel.
     */
    public static final Creator<Sticker_info> CREATOR = new Creator<Sticker_info>() {
        @Override
        public Sticker_info createFromParcel(Parcel in) {
            return new Sticker_info(in);
        }

        @Override
        public Sticker_info[] newArray(int size) {
            return new Sticker_info[size];
        }
    };
}
