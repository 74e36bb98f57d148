/*
 * A plain mutable holder filled through a no-arg constructor and setters, with no validation.
 * Background settings are kept as strings and ints, and layers as two lists, one of texts and one
 * of stickers. Nothing is initialised, so every String and both lists start as null and every int
 * as 0 until a caller sets them. The getters and setters pass references through, so a caller that
 * keeps a list it passed in or got back shares it with this object.
 */
package com.peltario.cover.storymaker.model;

import java.util.ArrayList;

/**
 * One saved design (or one undo/redo snapshot): the background and overlay settings, and the
 * texts and stickers drawn on it. Stored in the templates table by handler.DbHelper, where
 * TEMPLATE_ID is the row id.
 */
public class TemplateInfo {
    private int TEMPLATE_ID;
    private String THUMB_URI;
    private String FRAME_NAME;
    private String RATIO;
    private String PROFILE_TYPE;
    /**
     * Kept as a String even though it holds a number, so whoever reads it must parse it and cope
     * with null on a new instance.
     */
    private String SEEK_VALUE;
    private String TYPE;
    private String TEMP_PATH;
    private String TEMPCOLOR;
    private String OVERLAY_NAME;
    /**
     * OVERLAY_OPACITY and OVERLAY_BLUR are 0 until set.
     */
    private int OVERLAY_OPACITY;
    private int OVERLAY_BLUR;
    /**
     * Null until set; both lists are stored by reference, not copied.
     */
    private ArrayList<TextInfo> textInfoArrayList;
    private ArrayList<ElementInfo> elementInfoArrayList;

    /**
     * Leaves every field at its Java default: null for the Strings and lists, 0 for the ints.
     */
    public TemplateInfo() {
    }

    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public String getTHUMB_URI() {
        return THUMB_URI;
    }

    public void setTHUMB_URI(String THUMB_URI) {
        this.THUMB_URI = THUMB_URI;
    }

    public String getFRAME_NAME() {
        return FRAME_NAME;
    }

    public void setFRAME_NAME(String FRAME_NAME) {
        this.FRAME_NAME = FRAME_NAME;
    }

    public String getRATIO() {
        return RATIO;
    }

    public void setRATIO(String RATIO) {
        this.RATIO = RATIO;
    }

    public String getPROFILE_TYPE() {
        return PROFILE_TYPE;
    }

    public void setPROFILE_TYPE(String PROFILE_TYPE) {
        this.PROFILE_TYPE = PROFILE_TYPE;
    }

    /** The tile size of the background (seek_tailys progress) as an integer string. */
    public String getSEEK_VALUE() {
        return SEEK_VALUE;
    }

    public void setSEEK_VALUE(String SEEK_VALUE) {
        this.SEEK_VALUE = SEEK_VALUE;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    /** The file path of the saved background image. */
    public String getTEMP_PATH() {
        return TEMP_PATH;
    }

    public void setTEMP_PATH(String TEMP_PATH) {
        this.TEMP_PATH = TEMP_PATH;
    }

    public String getTEMPCOLOR() {
        return TEMPCOLOR;
    }

    public void setTEMPCOLOR(String TEMPCOLOR) {
        this.TEMPCOLOR = TEMPCOLOR;
    }

    public String getOVERLAY_NAME() {
        return OVERLAY_NAME;
    }

    public void setOVERLAY_NAME(String OVERLAY_NAME) {
        this.OVERLAY_NAME = OVERLAY_NAME;
    }

    public int getOVERLAY_OPACITY() {
        return OVERLAY_OPACITY;
    }

    public void setOVERLAY_OPACITY(int OVERLAY_OPACITY) {
        this.OVERLAY_OPACITY = OVERLAY_OPACITY;
    }

    public int getOVERLAY_BLUR() {
        return OVERLAY_BLUR;
    }

    public void setOVERLAY_BLUR(int OVERLAY_BLUR) {
        this.OVERLAY_BLUR = OVERLAY_BLUR;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this
     * template.
     */
    public ArrayList<TextInfo> getTextInfoArrayList() {
        return textInfoArrayList;
    }

    /**
     * Keeps the caller's list object. For two snapshots to stay independent, each needs its own
     * list of copied layers, such as those made by TextInfo.copy and ElementInfo.copy; sharing one
     * list lets an edit show in both.
     */
    public void setTextInfoArrayList(ArrayList<TextInfo> textInfoArrayList) {
        this.textInfoArrayList = textInfoArrayList;
    }

    public ArrayList<ElementInfo> getElementInfoArrayList() {
        return elementInfoArrayList;
    }

    /**
     * Same reference rule as setTextInfoArrayList: the list and its ElementInfo objects are shared
     * with the caller.
     */
    public void setElementInfoArrayList(ArrayList<ElementInfo> elementInfoArrayList) {
        this.elementInfoArrayList = elementInfoArrayList;
    }
}
