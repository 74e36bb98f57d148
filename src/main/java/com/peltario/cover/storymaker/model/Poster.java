/*
 * Holds one poster entry as Gson reads it from the JSON keys named in @SerializedName, and lets it
 * be passed between Android components as a Parcelable. The Parcel constructor must read the
 * fields in the same order writeToParcel writes them: id, ratio, postThumb, paid.
 */
package com.peltario.cover.storymaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One poster of a category as the backend lists it: its thumbnail, ratio and whether it is paid. */
public class Poster implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("ratio")
    private String ratio;
    @SerializedName("post_thumb")
    private String postThumb;
    /**
     * An Integer rather than an int, so Gson leaves it null when the key is absent.
     */
    @SerializedName("paid")
    private Integer paid;

    public int getId() {
        return id;
    }

    public String getRatio() {
        return ratio;
    }

    public String getPostThumb() {
        return postThumb;
    }

    public Integer getPaid() {
        return paid;
    }

    /**
     * A String written as null by writeString comes back null from readString, but paid cannot
     * round-trip as null.
     */
    protected Poster(Parcel in) {
        id = in.readInt();
        ratio = in.readString();
        postThumb = in.readString();
        paid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(ratio);
        dest.writeString(postThumb);
        // A null paid is written as 0, so after parcelling getPaid returns 0 instead of null.
        dest.writeInt(paid == null ? 0 : paid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild Posters and Poster arrays from a Parcel.
     */
    public static final Creator<Poster> CREATOR = new Creator<Poster>() {
        @Override
        public Poster createFromParcel(Parcel in) {
            return new Poster(in);
        }

        @Override
        public Poster[] newArray(int size) {
            return new Poster[size];
        }
    };
}
