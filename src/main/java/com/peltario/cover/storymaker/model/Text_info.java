/*
 * Mirrors one text entry of the backend JSON in twelve String fields, filled by Gson from the
 * @SerializedName keys; there are no setters. A Parcel carries the fields in the fixed order text,
 * txtOrder, txtCaps, txtAlpha, txtXPos, txtYPos, txtWidth, txtHeight, txtRotation, fontFamily,
 * txtColor, txtAlign. Colours, alignment and all numbers stay unparsed strings, and a key missing
 * from the JSON leaves its getter returning null. Apart from Gson, which sets fields by
 * reflection, the only way to build one is the protected Parcel constructor through CREATOR.
 */
package com.peltario.cover.storymaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A template's text as the backend sends it: numbers and colours as strings, in template units. */
public class Text_info implements Parcelable {
    @SerializedName("text")
    private String text;
    @SerializedName("txt_order")
    private String txtOrder;
    /**
     * The case flag arrives as a raw string, in whatever form the backend sends.
     */
    @SerializedName("txt_caps")
    private String txtCaps;
    @SerializedName("txt_alpha")
    private String txtAlpha;
    @SerializedName("txt_x_pos")
    private String txtXPos;
    @SerializedName("txt_y_pos")
    private String txtYPos;
    @SerializedName("txt_width")
    private String txtWidth;
    @SerializedName("txt_height")
    private String txtHeight;
    @SerializedName("txt_rotation")
    private String txtRotation;
    @SerializedName("font_family")
    private String fontFamily;
    /**
     * A colour kept as text; turning it into an ARGB int is left to whoever reads it.
     */
    @SerializedName("txt_color")
    private String txtColor;
    /**
     * Alignment kept as the raw string, whether a digit or a word.
     */
    @SerializedName("txt_align")
    private String txtAlign;

    public String getText() {
        return text;
    }

    public String getTxtOrder() {
        return txtOrder;
    }

    public String getTxtCaps() {
        return txtCaps;
    }

    public String getTxtAlpha() {
        return txtAlpha;
    }

    public String getTxtXPos() {
        return txtXPos;
    }

    public String getTxtYPos() {
        return txtYPos;
    }

    public String getTxtWidth() {
        return txtWidth;
    }

    public String getTxtHeight() {
        return txtHeight;
    }

    public String getTxtRotation() {
        return txtRotation;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public String getTxtAlign() {
        return txtAlign;
    }

    /**
     * Must read the twelve strings in exactly writeToParcel's order, or values land in the wrong
     * fields; nulls round-trip as null.
     */
    protected Text_info(Parcel in) {
        text = in.readString();
        txtOrder = in.readString();
        txtCaps = in.readString();
        txtAlpha = in.readString();
        txtXPos = in.readString();
        txtYPos = in.readString();
        txtWidth = in.readString();
        txtHeight = in.readString();
        txtRotation = in.readString();
        fontFamily = in.readString();
        txtColor = in.readString();
        txtAlign = in.readString();
    }

    /**
     * A field added to the class needs a write here at the same position as its read in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(txtOrder);
        dest.writeString(txtCaps);
        dest.writeString(txtAlpha);
        dest.writeString(txtXPos);
        dest.writeString(txtYPos);
        dest.writeString(txtWidth);
        dest.writeString(txtHeight);
        dest.writeString(txtRotation);
        dest.writeString(fontFamily);
        dest.writeString(txtColor);
        dest.writeString(txtAlign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild Text_info objects and arrays from a Parcel.
     */
    public static final Creator<Text_info> CREATOR = new Creator<Text_info>() {
        @Override
        public Text_info createFromParcel(Parcel in) {
            return new Text_info(in);
        }

        @Override
        public Text_info[] newArray(int size) {
            return new Text_info[size];
        }
    };
}
