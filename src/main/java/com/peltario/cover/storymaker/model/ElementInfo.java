/*
 * A plain mutable holder for one image layer, with no validation: every setter and the full
 * constructor store what they are given, null included. A reader can build one with the no-arg
 * constructor and setters. copy() instead rebuilds it through the 26-argument constructor, so the
 * constructor's parameter order and copy()'s argument order must match field for field. As an
 * example of the canvas geometry, POS_X 40 with WIDTH 200 puts the layer's right edge at x = 240
 * in canvas pixels.
 */
package com.peltario.cover.storymaker.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One image (sticker) layer as StickerView draws it and the editor saves it. Position and size are
 * in parent (canvas) pixels: POS_X/POS_Y is the view's top-left corner, WIDTH/HEIGHT its layout
 * size. The image comes from BITMAP, else the file STKR_PATH, else the drawable named RES_ID (or
 * named like STKR_PATH's file name). STC_COLOR is a tint (0 = none), STC_OPACITY 0..255,
 * STC_HUE a hue shift in degrees, COLORTYPE "white" or "colored".
 */
public class ElementInfo {
    /**
     * Zero on a new instance until set; nothing here checks it.
     */
    private int TEMPLATE_ID;
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    private float Y_ROTATION;
    /**
     * Starts as an empty string rather than null, but the full constructor and setRES_ID store
     * whatever is passed, null included.
     */
    private String RES_ID = "";
    /**
     * Every new instance is marked "STICKER" unless a caller passes or sets another type.
     */
    private String TYPE = "STICKER";
    private int ORDER;
    private int STC_COLOR;
    /**
     * Defaults to 255, the top of the 0..255 range, so a new layer is fully opaque; 128 would draw
     * it about half transparent.
     */
    private int STC_OPACITY = 255;
    /**
     * The four …PROG values are int fields apart from the float ROTATION and Y_ROTATION; both sets
     * are stored and copied independently, and nothing here keeps them in step.
     */
    private int XROTATEPROG;
    private int YROTATEPROG;
    private int ZROTATEPROG;
    private int SCALEPROG;
    /**
     * Like RES_ID, this starts as "" rather than null.
     */
    private String STKR_PATH = "";
    private String COLORTYPE = "colored";
    private int STC_HUE;
    private int FIELD_ONE;
    private String FIELD_TWO = "";
    private String FIELD_THREE = "";
    private String FIELD_FOUR = "";
    /**
     * The only mutable object among the fields, which matters for copy() below.
     */
    private Bitmap BITMAP;
    private Uri STKR_URI;
    /**
     * Defaults to 1, so a fresh layer starts with this flag set, the same as an instance built
     * with visible = 1.
     */
    private int VISIBLE = 1;

    public ElementInfo() {
    }

    /**
     * Stores each argument unchanged, with no copying, parsing or range checks; an out-of-range
     * opacity or a null path is kept as given.
     */
    public ElementInfo(int templateId, float posX, float posY, int width, int height, float rotation,
                       float yRotation, String resId, String type, int order, int stcColor, int stcOpacity,
                       int xRotateProg, int yRotateProg, int zRotateProg, int scaleProg, String stickerPath,
                       String colorType, int stcHue, int fieldOne, String fieldTwo, String fieldThree,
                       String fieldFour, Bitmap bitmap, Uri stickerUri, int visible) {
        this.TEMPLATE_ID = templateId;
        this.POS_X = posX;
        this.POS_Y = posY;
        this.WIDTH = width;
        this.HEIGHT = height;
        this.ROTATION = rotation;
        this.Y_ROTATION = yRotation;
        this.RES_ID = resId;
        this.TYPE = type;
        this.ORDER = order;
        this.STC_COLOR = stcColor;
        this.STC_OPACITY = stcOpacity;
        this.XROTATEPROG = xRotateProg;
        this.YROTATEPROG = yRotateProg;
        this.ZROTATEPROG = zRotateProg;
        this.SCALEPROG = scaleProg;
        this.STKR_PATH = stickerPath;
        this.COLORTYPE = colorType;
        this.STC_HUE = stcHue;
        this.FIELD_ONE = fieldOne;
        this.FIELD_TWO = fieldTwo;
        this.FIELD_THREE = fieldThree;
        this.FIELD_FOUR = fieldFour;
        this.BITMAP = bitmap;
        this.STKR_URI = stickerUri;
        this.VISIBLE = visible;
    }

    /** Field-by-field copy; the bitmap is shared, not duplicated. */
    public ElementInfo copy() {
        // The arguments follow the constructor's order, so a field added to the class but not here
        // would be dropped from copies. The Strings and the android.net.Uri are immutable, so
        // sharing them has no effect. BITMAP, however, ends up held by both objects, and drawing
        // into it or recycling it shows in the original and the copy alike.
        return new ElementInfo(TEMPLATE_ID, POS_X, POS_Y, WIDTH, HEIGHT, ROTATION, Y_ROTATION, RES_ID, TYPE,
                ORDER, STC_COLOR, STC_OPACITY, XROTATEPROG, YROTATEPROG, ZROTATEPROG, SCALEPROG, STKR_PATH,
                COLORTYPE, STC_HUE, FIELD_ONE, FIELD_TWO, FIELD_THREE, FIELD_FOUR, BITMAP, STKR_URI, VISIBLE);
    }

    /**
     * Plain accessors: each getter returns the field as stored and each setter overwrites it
     * without checks.
     */
    public int getTEMPLATE_ID() { return TEMPLATE_ID; }
    public void setTEMPLATE_ID(int TEMPLATE_ID) { this.TEMPLATE_ID = TEMPLATE_ID; }
    public float getPOS_X() { return POS_X; }
    public void setPOS_X(float POS_X) { this.POS_X = POS_X; }
    public float getPOS_Y() { return POS_Y; }
    public void setPOS_Y(float POS_Y) { this.POS_Y = POS_Y; }
    public int getWIDTH() { return WIDTH; }
    public void setWIDTH(int WIDTH) { this.WIDTH = WIDTH; }
    public int getHEIGHT() { return HEIGHT; }
    public void setHEIGHT(int HEIGHT) { this.HEIGHT = HEIGHT; }
    public float getROTATION() { return ROTATION; }
    public void setROTATION(float ROTATION) { this.ROTATION = ROTATION; }
    public float getY_ROTATION() { return Y_ROTATION; }
    public void setY_ROTATION(float Y_ROTATION) { this.Y_ROTATION = Y_ROTATION; }
    public String getRES_ID() { return RES_ID; }
    public void setRES_ID(String RES_ID) { this.RES_ID = RES_ID; }
    public String getTYPE() { return TYPE; }
    public void setTYPE(String TYPE) { this.TYPE = TYPE; }
    public int getORDER() { return ORDER; }
    public void setORDER(int ORDER) { this.ORDER = ORDER; }
    public int getSTC_COLOR() { return STC_COLOR; }
    public void setSTC_COLOR(int STC_COLOR) { this.STC_COLOR = STC_COLOR; }
    public int getSTC_OPACITY() { return STC_OPACITY; }
    public void setSTC_OPACITY(int STC_OPACITY) { this.STC_OPACITY = STC_OPACITY; }
    public int getXROTATEPROG() { return XROTATEPROG; }
    public void setXROTATEPROG(int XROTATEPROG) { this.XROTATEPROG = XROTATEPROG; }
    public int getYROTATEPROG() { return YROTATEPROG; }
    public void setYROTATEPROG(int YROTATEPROG) { this.YROTATEPROG = YROTATEPROG; }
    public int getZROTATEPROG() { return ZROTATEPROG; }
    public void setZROTATEPROG(int ZROTATEPROG) { this.ZROTATEPROG = ZROTATEPROG; }
    public int getSCALEPROG() { return SCALEPROG; }
    public void setSCALEPROG(int SCALEPROG) { this.SCALEPROG = SCALEPROG; }
    public String getSTKR_PATH() { return STKR_PATH; }
    public void setSTKR_PATH(String STKR_PATH) { this.STKR_PATH = STKR_PATH; }
    public String getCOLORTYPE() { return COLORTYPE; }
    public void setCOLORTYPE(String COLORTYPE) { this.COLORTYPE = COLORTYPE; }
    public int getSTC_HUE() { return STC_HUE; }
    public void setSTC_HUE(int STC_HUE) { this.STC_HUE = STC_HUE; }
    public int getFIELD_ONE() { return FIELD_ONE; }
    public void setFIELD_ONE(int FIELD_ONE) { this.FIELD_ONE = FIELD_ONE; }
    public String getFIELD_TWO() { return FIELD_TWO; }
    public void setFIELD_TWO(String FIELD_TWO) { this.FIELD_TWO = FIELD_TWO; }
    public String getFIELD_THREE() { return FIELD_THREE; }
    public void setFIELD_THREE(String FIELD_THREE) { this.FIELD_THREE = FIELD_THREE; }
    public String getFIELD_FOUR() { return FIELD_FOUR; }
    public void setFIELD_FOUR(String FIELD_FOUR) { this.FIELD_FOUR = FIELD_FOUR; }
    public Bitmap getBITMAP() { return BITMAP; }
    public void setBITMAP(Bitmap BITMAP) { this.BITMAP = BITMAP; }
    public Uri getSTKR_URI() { return STKR_URI; }
    public void setSTKR_URI(Uri STKR_URI) { this.STKR_URI = STKR_URI; }
    public int getVISIBLE() { return VISIBLE; }
    public void setVISIBLE(int VISIBLE) { this.VISIBLE = VISIBLE; }
}
