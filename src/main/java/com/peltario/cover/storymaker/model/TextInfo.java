/*
 * A plain mutable holder for one text layer, with field defaults chosen so a new TextInfo() is a
 * centred, opaque black text with no visible background. Template data enters through the
 * 23-argument constructor, which turns the caps and alignment strings into 0/1 and 0/1/2 codes.
 * Fields it has no parameter for keep their defaults. copy() assigns all 32 fields directly, so no
 * string is parsed again. Getters and setters store and return values without any checks.
 */
package com.peltario.cover.storymaker.model;

import android.graphics.Color;

/**
 * One text layer as TextStickerView draws it and the editor saves it. Position and size are in
 * parent (canvas) pixels: POS_X/POS_Y is the view's top-left corner, WIDTH/HEIGHT its layout size.
 * Colours are ARGB ints, alphas run 0..255. BG_DRAWABLE is a drawable name ("btxtN") or "0" for none.
 * fontAlignment: 0 left, 1 centre, 2 right. BOLD/ITALIC/UNDERLINE/CAPS are 0 or 1.
 */
public class TextInfo {
    /**
     * 0 on a new instance until a caller sets it.
     */
    private int TEMPLATE_ID;
    private int ORDER;
    /**
     * Every instance starts as "TEXT"; the template constructor has no type parameter, so only
     * setTYPE changes it.
     */
    private String TYPE = "TEXT";
    private String TEXT = "";
    private String FONT_NAME = "";
    /**
     * TEXT_COLOR and SHADOW_COLOR default to Color.BLACK, so a fresh shadow is opaque black;
     * SHADOW_PROG at 0 is what the layer starts with.
     */
    private int TEXT_COLOR = Color.BLACK;
    /**
     * TEXT_ALPHA and SHADOW_OPACITY both start at 255, fully opaque.
     */
    private int TEXT_ALPHA = 255;
    private int SHADOW_COLOR = Color.BLACK;
    private int SHADOW_PROG;
    private int SHADOW_OPACITY = 255;
    private int SHADOW_X;
    private int SHADOW_Y;
    /**
     * The string "0", not an empty string or null, marks no background drawable.
     */
    private String BG_DRAWABLE = "0";
    /**
     * BG_COLOR 0 is fully transparent as an ARGB int, and BG_ALPHA also starts at 0, so a new
     * layer shows no background colour.
     */
    private int BG_COLOR;
    private int BG_ALPHA;
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    private float CURVE;
    private float LETTER_SPACING;
    private float LINE_SPACING;
    /**
     * The only default that is not 0 among the style codes: 1, centred, matching what
     * parseAlignment returns for unknown input.
     */
    private int fontAlignment = 1;
    /**
     * BOLD, ITALIC and UNDERLINE have no constructor parameter, so layers built from templates
     * always start at 0 for them.
     */
    private int BOLD;
    private int ITALIC;
    private int UNDERLINE;
    private int CAPS;
    private int FIELD_ONE;
    private String FIELD_TWO = "";
    private String FIELD_THREE = "";
    private String FIELD_FOUR = "";

    public TextInfo() {
    }

    /**
     * Builds a layer from a downloaded template. caps is "1" or "true" for capitals; alignment is
     * "0"/"1"/"2" or "left"/"center"/"right" (anything else centres).
     */
    public TextInfo(int templateId, int order, String text, float curve, String caps, int bgColor, int textAlpha,
                    float posX, float posY, int width, int height, float rotation, String fontName,
                    int textColor, int shadowColor, int shadowProg, float lineSpacing, float letterSpacing,
                    String alignment, int bgAlpha, String fieldTwo, String fieldThree, String fieldFour) {
        // TYPE, SHADOW_OPACITY, SHADOW_X, SHADOW_Y, BG_DRAWABLE, BOLD, ITALIC, UNDERLINE and
        // FIELD_ONE are not set here and keep their field defaults.
        this.TEMPLATE_ID = templateId;
        this.ORDER = order;
        this.TEXT = text;
        this.CURVE = curve;
        // Only "1" or any casing of "true" gives 1. "TRUE" gives 1, while "yes", "0" and null give
        // 0; null causes no exception because it is only ever passed as an argument to equals.
        this.CAPS = ("1".equals(caps) || "true".equalsIgnoreCase(caps)) ? 1 : 0;
        this.BG_COLOR = bgColor;
        this.TEXT_ALPHA = textAlpha;
        this.POS_X = posX;
        this.POS_Y = posY;
        this.WIDTH = width;
        this.HEIGHT = height;
        this.ROTATION = rotation;
        this.FONT_NAME = fontName;
        this.TEXT_COLOR = textColor;
        this.SHADOW_COLOR = shadowColor;
        this.SHADOW_PROG = shadowProg;
        this.LINE_SPACING = lineSpacing;
        this.LETTER_SPACING = letterSpacing;
        // parseAlignment never fails, so any input ends up as 0, 1 or 2.
        this.fontAlignment = parseAlignment(alignment);
        this.BG_ALPHA = bgAlpha;
        this.FIELD_TWO = fieldTwo;
        this.FIELD_THREE = fieldThree;
        this.FIELD_FOUR = fieldFour;
    }

    /**
     * Literal digits are compared exactly and words ignore case. "Right" fails "2".equals but
     * matches "right".equalsIgnoreCase, giving 2. "centre", "justify" or null match neither test
     * and fall through to 1.
     */
    private static int parseAlignment(String alignment) {
        if ("0".equals(alignment) || "left".equalsIgnoreCase(alignment)) {
            return 0;
        }
        if ("2".equals(alignment) || "right".equalsIgnoreCase(alignment)) {
            return 2;
        }
        return 1;
    }

    /** Field-by-field copy (all fields are values or immutable strings). */
    public TextInfo copy() {
        // Starts from the no-arg constructor and then overwrites all 32 fields, so no default
        // survives; a field added to the class but not copied here would silently reset to its
        // default in copies.
        TextInfo copy = new TextInfo();
        copy.TEMPLATE_ID = TEMPLATE_ID;
        copy.ORDER = ORDER;
        copy.TYPE = TYPE;
        copy.TEXT = TEXT;
        copy.FONT_NAME = FONT_NAME;
        copy.TEXT_COLOR = TEXT_COLOR;
        copy.TEXT_ALPHA = TEXT_ALPHA;
        copy.SHADOW_COLOR = SHADOW_COLOR;
        copy.SHADOW_PROG = SHADOW_PROG;
        copy.SHADOW_OPACITY = SHADOW_OPACITY;
        copy.SHADOW_X = SHADOW_X;
        copy.SHADOW_Y = SHADOW_Y;
        copy.BG_DRAWABLE = BG_DRAWABLE;
        copy.BG_COLOR = BG_COLOR;
        copy.BG_ALPHA = BG_ALPHA;
        copy.POS_X = POS_X;
        copy.POS_Y = POS_Y;
        copy.WIDTH = WIDTH;
        copy.HEIGHT = HEIGHT;
        copy.ROTATION = ROTATION;
        copy.CURVE = CURVE;
        copy.LETTER_SPACING = LETTER_SPACING;
        copy.LINE_SPACING = LINE_SPACING;
        copy.fontAlignment = fontAlignment;
        copy.BOLD = BOLD;
        copy.ITALIC = ITALIC;
        copy.UNDERLINE = UNDERLINE;
        copy.CAPS = CAPS;
        copy.FIELD_ONE = FIELD_ONE;
        copy.FIELD_TWO = FIELD_TWO;
        copy.FIELD_THREE = FIELD_THREE;
        copy.FIELD_FOUR = FIELD_FOUR;
        return copy;
    }

    /**
     * Plain accessors: no range checks, so a caller can store an alpha above 255 or an alignment
     * code outside 0..2.
     */
    public int getTEMPLATE_ID() { return TEMPLATE_ID; }
    public void setTEMPLATE_ID(int TEMPLATE_ID) { this.TEMPLATE_ID = TEMPLATE_ID; }
    public int getORDER() { return ORDER; }
    public void setORDER(int ORDER) { this.ORDER = ORDER; }
    public String getTYPE() { return TYPE; }
    public void setTYPE(String TYPE) { this.TYPE = TYPE; }
    public String getTEXT() { return TEXT; }
    public void setTEXT(String TEXT) { this.TEXT = TEXT; }
    public String getFONT_NAME() { return FONT_NAME; }
    public void setFONT_NAME(String FONT_NAME) { this.FONT_NAME = FONT_NAME; }
    public int getTEXT_COLOR() { return TEXT_COLOR; }
    public void setTEXT_COLOR(int TEXT_COLOR) { this.TEXT_COLOR = TEXT_COLOR; }
    public int getTEXT_ALPHA() { return TEXT_ALPHA; }
    public void setTEXT_ALPHA(int TEXT_ALPHA) { this.TEXT_ALPHA = TEXT_ALPHA; }
    public int getSHADOW_COLOR() { return SHADOW_COLOR; }
    public void setSHADOW_COLOR(int SHADOW_COLOR) { this.SHADOW_COLOR = SHADOW_COLOR; }
    public int getSHADOW_PROG() { return SHADOW_PROG; }
    public void setSHADOW_PROG(int SHADOW_PROG) { this.SHADOW_PROG = SHADOW_PROG; }
    public int getSHADOW_OPACITY() { return SHADOW_OPACITY; }
    public void setSHADOW_OPACITY(int SHADOW_OPACITY) { this.SHADOW_OPACITY = SHADOW_OPACITY; }
    public int getSHADOW_X() { return SHADOW_X; }
    public void setSHADOW_X(int SHADOW_X) { this.SHADOW_X = SHADOW_X; }
    public int getSHADOW_Y() { return SHADOW_Y; }
    public void setSHADOW_Y(int SHADOW_Y) { this.SHADOW_Y = SHADOW_Y; }
    public String getBG_DRAWABLE() { return BG_DRAWABLE; }
    public void setBG_DRAWABLE(String BG_DRAWABLE) { this.BG_DRAWABLE = BG_DRAWABLE; }
    public int getBG_COLOR() { return BG_COLOR; }
    public void setBG_COLOR(int BG_COLOR) { this.BG_COLOR = BG_COLOR; }
    public int getBG_ALPHA() { return BG_ALPHA; }
    public void setBG_ALPHA(int BG_ALPHA) { this.BG_ALPHA = BG_ALPHA; }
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
    public float getCURVE() { return CURVE; }
    public void setCURVE(float CURVE) { this.CURVE = CURVE; }
    public float getLETTER_SPACING() { return LETTER_SPACING; }
    public void setLETTER_SPACING(float LETTER_SPACING) { this.LETTER_SPACING = LETTER_SPACING; }
    public float getLINE_SPACING() { return LINE_SPACING; }
    public void setLINE_SPACING(float LINE_SPACING) { this.LINE_SPACING = LINE_SPACING; }
    public int getFontAlignment() { return fontAlignment; }
    public void setFontAlignment(int fontAlignment) { this.fontAlignment = fontAlignment; }
    public int getBOLD() { return BOLD; }
    public void setBOLD(int BOLD) { this.BOLD = BOLD; }
    public int getITALIC() { return ITALIC; }
    public void setITALIC(int ITALIC) { this.ITALIC = ITALIC; }
    public int getUNDERLINE() { return UNDERLINE; }
    public void setUNDERLINE(int UNDERLINE) { this.UNDERLINE = UNDERLINE; }
    public int getCAPS() { return CAPS; }
    public void setCAPS(int CAPS) { this.CAPS = CAPS; }
    public int getFIELD_ONE() { return FIELD_ONE; }
    public void setFIELD_ONE(int FIELD_ONE) { this.FIELD_ONE = FIELD_ONE; }
    public String getFIELD_TWO() { return FIELD_TWO; }
    public void setFIELD_TWO(String FIELD_TWO) { this.FIELD_TWO = FIELD_TWO; }
    public String getFIELD_THREE() { return FIELD_THREE; }
    public void setFIELD_THREE(String FIELD_THREE) { this.FIELD_THREE = FIELD_THREE; }
    public String getFIELD_FOUR() { return FIELD_FOUR; }
    public void setFIELD_FOUR(String FIELD_FOUR) { this.FIELD_FOUR = FIELD_FOUR; }
}
