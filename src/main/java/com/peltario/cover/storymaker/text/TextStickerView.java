package com.peltario.cover.storymaker.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.sticker.LayerView;
import com.peltario.cover.storymaker.sticker.StickerView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A text layer on the canvas. Its state lives in a TextInfo. The text is sized to fill the box:
 * the largest size at which the wrapped text fits its width and height (no word is split), drawn
 * over its background (drawable BG_DRAWABLE, or BG_COLOR when that is "0") with the font
 * assets/fonts/FONT_NAME, colour, alpha, shadow, style, alignment and spacing. A curve other than 0
 * bends the text, as one line, along an arc of that many degrees (positive: arching up).
 * Selected = border visible.
 */
public class TextStickerView extends LayerView {
    /**
     * Shared by all text layers and keyed by file name. A font that fails to load is stored as
     * DEFAULT, so it is not tried again.
     */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private TextInfo info = new TextInfo();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private StaticLayout layout;
    private float layoutWidth = -1;
    private float layoutHeight = -1;

    public TextStickerView(Context context) {
        this(context, false);
    }

    /**
     * @param restored true when the layer is rebuilt from the undo history (see LayerView)
     */
    public TextStickerView(Context context, boolean restored) {
        super(context, restored);
        // Used to turn the shadow values, which are in dp, into pixels.
        density = context.getResources().getDisplayMetrics().density;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /** A copy of the model with the view's current position, size and rotation. */
    public TextInfo getTextInfo() {
        TextInfo copy = info.copy();
        copy.setPOS_X(getX());
        copy.setPOS_Y(getY());
        copy.setWIDTH(layerWidth());
        copy.setHEIGHT(layerHeight());
        copy.setROTATION(getRotation());
        return copy;
    }

    /**
     * Takes a copy of textInfo and places the view. For a layer just added (setFromAddText(true))
     * the height is fitted to the text around the same centre. The second argument is not used
     * (every caller passes false).
     */
    public void setTextInfo(TextInfo textInfo, boolean unused) {
        info = textInfo.copy();
        float y = info.getPOS_Y();
        int w = info.getWIDTH();
        int h = info.getHEIGHT();
        // Puts the model's style on the paint first, so the fitted height is measured with the
        // right font.
        styleChanged();
        // Only when there is content area left inside the handle margins. Example with radius 12:
        // height 224 leaves 200; text 80 px tall fits height 104, so y moves down 60.
        if (fromAddText && w > 2 * handleRadius && h > 2 * handleRadius) {
            // Rounded up so rounding never cuts off the text.
            int fitted = (int) Math.ceil(textHeight(w - 2 * handleRadius, h - 2 * handleRadius) + 2 * handleRadius);
            y += (h - fitted) / 2f;
            h = fitted;
        }
        applyGeometry(info.getPOS_X(), y, w, h, info.getROTATION());
    }

    public int getTextColor() {
        return info.getTEXT_COLOR();
    }

    public void setTextColor(int color) {
        info.setTEXT_COLOR(color);
        styleChanged();
    }

    public String getFontName() {
        return info.getFONT_NAME();
    }

    /** A file name under assets/fonts/; an unknown or empty name gives the default font. */
    public void setTextFont(String fontName) {
        info.setFONT_NAME(fontName);
        styleChanged();
    }

    public int getTextShadowColor() {
        return info.getSHADOW_COLOR();
    }

    public void setTextShadowColor(int color) {
        info.setSHADOW_COLOR(color);
        styleChanged();
    }

    /** Shadow amount: its blur radius in dp (0 with no offset: no shadow). */
    public int getTextShadowProg() {
        return info.getSHADOW_PROG();
    }

    public void setTextShadowProg(int progress) {
        info.setSHADOW_PROG(progress);
        styleChanged();
    }

    /** Shadow opacity 0..255. */
    public void setTextShadowOpacity(int opacity) {
        info.setSHADOW_OPACITY(opacity);
        styleChanged();
    }

    public int getTextAlpha() {
        return info.getTEXT_ALPHA();
    }

    /** Text opacity 0..255. */
    public void setTextAlpha(int alpha) {
        info.setTEXT_ALPHA(alpha);
        styleChanged();
    }

    public String getBgDrawable() {
        return info.getBG_DRAWABLE();
    }

    /** A drawable name ("btxtN") drawn behind the text, or "0" for none. */
    public void setBgDrawable(String drawableName) {
        info.setBG_DRAWABLE(drawableName);
        // A background does not change the text layout, so a redraw is enough.
        invalidate();
    }

    public int getBgAlpha() {
        return info.getBG_ALPHA();
    }

    /** Background opacity 0..255 (drawable or colour). */
    public void setBgAlpha(int alpha) {
        info.setBG_ALPHA(alpha);
        invalidate();
    }

    public int getBgColor() {
        return info.getBG_COLOR();
    }

    /** A plain background colour; it replaces the background drawable. */
    public void setBgColor(int color) {
        info.setBG_COLOR(color);
        // "0" makes drawBackground use the colour.
        info.setBG_DRAWABLE("0");
        invalidate();
    }

    /** Shadow offset along X in dp (the editor steps it by 4). */
    public void setLeftRightShadow(int offset) {
        info.setSHADOW_X(offset);
        styleChanged();
    }

    /** Shadow offset along Y in dp. */
    public void setTopBottomShadow(int offset) {
        info.setSHADOW_Y(offset);
        styleChanged();
    }

    public void alignTextLeft() {
        // 0 left, 1 centre, 2 right; alignment() draws any other value centred.
        info.setFontAlignment(0);
        styleChanged();
    }

    public void alignTextCenter() {
        info.setFontAlignment(1);
        styleChanged();
    }

    public void alignTextRight() {
        info.setFontAlignment(2);
        styleChanged();
    }

    public void toggleBold() {
        info.setBOLD(info.getBOLD() == 1 ? 0 : 1);
        styleChanged();
    }

    public void toggleItalic() {
        info.setITALIC(info.getITALIC() == 1 ? 0 : 1);
        styleChanged();
    }

    public void toggleUnderline() {
        info.setUNDERLINE(info.getUNDERLINE() == 1 ? 0 : 1);
        styleChanged();
    }

    public void toggleCapital() {
        info.setCAPS(info.getCAPS() == 1 ? 0 : 1);
        styleChanged();
    }

    /** Letter spacing, in 1/30 em. */
    public void setLetterSpacing(float spacing) {
        info.setLETTER_SPACING(spacing);
        styleChanged();
    }

    /** Extra space between lines, in 1/25 of the text size. */
    public void setLineSpacing(float spacing) {
        info.setLINE_SPACING(spacing);
        styleChanged();
    }

    /** Bends the text along an arc of curve degrees; 0 keeps it straight. */
    public void applyCurve(int curve) {
        info.setCURVE(curve);
        styleChanged();
    }

    private String displayText() {
        String text = info.getTEXT() == null ? "" : info.getTEXT();
        // Capitals apply only to what is measured and drawn; the stored text keeps its case. The
        // default locale is used.
        return info.getCAPS() == 1 ? text.toUpperCase(Locale.getDefault()) : text;
    }

    /** Puts the model's font, colour, shadow and style on the paint and drops the cached layout. */
    private void styleChanged() {
        Typeface base = font(info.getFONT_NAME());
        int style = (info.getBOLD() == 1 ? Typeface.BOLD : Typeface.NORMAL) | (info.getITALIC() == 1 ? Typeface.ITALIC : Typeface.NORMAL);
        Typeface typeface = Typeface.create(base, style);
        textPaint.setTypeface(typeface);
        // Fake bold and skew are used only when the created typeface does not report the style.
        textPaint.setFakeBoldText(info.getBOLD() == 1 && !typeface.isBold());
        textPaint.setTextSkewX(info.getITALIC() == 1 && !typeface.isItalic() ? -0.25f : 0f);
        textPaint.setUnderlineText(info.getUNDERLINE() == 1);
        // Example: spacing 3 gives 0.1 em.
        textPaint.setLetterSpacing(info.getLETTER_SPACING() / 30f);
        int color = info.getTEXT_COLOR();
        // The colour's alpha is scaled by TEXT_ALPHA: 255 and 128 give 128.
        textPaint.setColor(Color.argb(Color.alpha(color) * info.getTEXT_ALPHA() / 255,
                Color.red(color), Color.green(color), Color.blue(color)));
        int dx = info.getSHADOW_X();
        int dy = info.getSHADOW_Y();
        if (info.getSHADOW_PROG() > 0 || dx != 0 || dy != 0) {
            int shadow = info.getSHADOW_COLOR();
            // Scaled by both shadow opacity and text opacity, in integer steps: 255, 128 and 128
            // give 128, then 64.
            int alpha = Color.alpha(shadow) * info.getSHADOW_OPACITY() / 255 * info.getTEXT_ALPHA() / 255;
            // At least 1 dp, because a radius of 0 removes the shadow layer; an offset-only shadow
            // still shows.
            textPaint.setShadowLayer(Math.max(info.getSHADOW_PROG(), 1) * density, dx * density, dy * density,
                    Color.argb(alpha, Color.red(shadow), Color.green(shadow), Color.blue(shadow)));
        } else {
            textPaint.clearShadowLayer();
        }
        // A null layout makes fitText measure again on the next draw.
        layout = null;
        invalidate();
    }

    private Typeface font(String name) {
        if (name == null || name.isEmpty()) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = FONTS.get(name);
        if (typeface == null) {
            try {
                // createFromAsset throws when the asset is missing or unreadable.
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            FONTS.put(name, typeface);
        }
        return typeface;
    }

    private Layout.Alignment alignment() {
        switch (info.getFontAlignment()) {
            case 0:
                return Layout.Alignment.ALIGN_NORMAL;
            case 2:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_CENTER;
        }
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout(String text, float width) {
        return new StaticLayout(text, textPaint, (int) width, alignment(), 1f,
                textPaint.getTextSize() * info.getLINE_SPACING() / 25f, false);
    }

    /** Sets the largest text size at which the text fits width x height; keeps the layout. */
    private void fitText(float width, float height) {
        // Reused only while the box size is unchanged; styleChanged clears the layout for every
        // other change.
        if (layout != null && width == layoutWidth && height == layoutHeight) {
            return;
        }
        layoutWidth = width;
        layoutHeight = height;
        String text = displayText();
        float low = 1f;
        // Text can never be taller than the box, so height is an upper bound. 18 halvings of a 200
        // px range leave an error below 0.001 px.
        float high = Math.max(2f, height);
        for (int i = 0; i < 18; i++) {
            float mid = (low + high) / 2f;
            // The search sets the shared paint; the size that fits is put back after the loop.
            textPaint.setTextSize(mid);
            if (fits(text, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // If nothing fits, low stays at 1 and the text is drawn at 1 px.
        textPaint.setTextSize(low);
        layout = makeLayout(text, width);
    }

    private boolean fits(String text, float width, float height) {
        // Curved text is measured as a single line.
        if (info.getCURVE() != 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            return textPaint.measureText(text) <= width && fm.descent - fm.ascent <= height;
        }
        // Each space-separated word must fit on a line, so the layout never has to break inside a
        // word.
        for (String word : text.split(" ")) {
            if (textPaint.measureText(word) > width) {
                return false;
            }
        }
        return makeLayout(text, width).getHeight() <= height;
    }

    /** Height the text takes at the size that fits width x height. */
    private float textHeight(float width, float height) {
        fitText(width, height);
        if (info.getCURVE() != 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            return fm.descent - fm.ascent;
        }
        return layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        RectF r = contentRect();
        // Nothing is drawn when the handle margins take the whole view.
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        drawBackground(canvas, r);
        String text = displayText();
        if (text.isEmpty()) {
            return;
        }
        fitText(r.width(), r.height());
        float curve = info.getCURVE();
        if (curve == 0) {
            canvas.save();
            // Centres the text block vertically in the content area.
            canvas.translate(r.left, r.top + (r.height() - layout.getHeight()) / 2f);
            layout.draw(canvas);
            canvas.restore();
            return;
        }
        // One line along an arc whose length is the text width, centred in the box.
        float length = textPaint.measureText(text);
        // Sweep is capped at 360°. The radius makes the arc as long as the text: length 314 at
        // 180° gives radius 100.
        float sweep = Math.min(Math.abs(curve), 360f);
        float radius = (float) (length / Math.toRadians(sweep));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Used as the vertical offset on the path, so each glyph's middle sits on the arc.
        float middle = -(fm.ascent + fm.descent) / 2f;
        // sag: how far the arc reaches across its chord; the arc is centred on the box centre.
        float sag = (float) (radius * (1 - Math.cos(Math.toRadians(sweep / 2f))));
        Path path = new Path();
        if (curve > 0) {
            float top = r.centerY() - sag / 2f;
            // Positive curve: the top of a circle, run clockwise so the text reads left to right.
            path.addArc(new RectF(r.centerX() - radius, top, r.centerX() + radius, top + 2 * radius), 270 - sweep / 2f, sweep);
        } else {
            float bottom = r.centerY() + sag / 2f;
            // Negative curve: the bottom of a circle, run anticlockwise so the text still reads
            // left to right.
            path.addArc(new RectF(r.centerX() - radius, bottom - 2 * radius, r.centerX() + radius, bottom), 90 + sweep / 2f, -sweep);
        }
        Paint.Align old = textPaint.getTextAlign();
        // LEFT with offset 0 starts the text at the arc's start; the previous alignment is put
        // back after.
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawTextOnPath(text, path, 0, middle, textPaint);
        textPaint.setTextAlign(old);
    }

    private void drawBackground(Canvas canvas, RectF r) {
        int alpha = info.getBG_ALPHA();
        // At alpha 0 no background is drawn at all.
        if (alpha <= 0) {
            return;
        }
        String name = info.getBG_DRAWABLE();
        if (name != null && !name.equals("0") && !name.trim().isEmpty()) {
            int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
            if (id != 0) {
                // mutate() keeps setAlpha from changing other users of the same drawable resource.
                Drawable drawable = getResources().getDrawable(id, getContext().getTheme()).mutate();
                drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
                return;
            }
        }
        // An unknown drawable name falls back to the colour.
        int color = info.getBG_COLOR();
        // BG_ALPHA replaces the colour's own alpha.
        bgPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawRect(r, bgPaint);
    }
}
