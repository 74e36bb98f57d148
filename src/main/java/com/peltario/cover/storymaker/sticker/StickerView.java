package com.peltario.cover.storymaker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.peltario.cover.storymaker.model.ElementInfo;

import java.io.File;

/**
 * An image layer on the canvas. Its state lives in an ElementInfo: the image (BITMAP, else the
 * file STKR_PATH, else the drawable named RES_ID or named like STKR_PATH's file), tint colour
 * (0 = none), hue shift in degrees, opacity 0..255, and the position, size and rotation of the view.
 * Selected = border visible.
 */
public class StickerView extends LayerView {

    /**
     * The one listener the editor implements for both layer kinds (StickerView, TextStickerView).
     */
    public interface OnPosterChangeListener {
        void onTouchDown(View view, MotionEvent event);

        void onTouchMove(View view, MotionEvent event);

        void onTouchUp(View view, MotionEvent event);

        void onRotateDown(View view, MotionEvent event);

        void onRotateMove(View view, MotionEvent event);

        void onRotateUp(View view, MotionEvent event);

        void onScaleMove(View view, MotionEvent event);

        void onScaleUp(View view, MotionEvent event);

        /** A tap (down and up without moving) on the layer. */
        void onMainClick(View view, MotionEvent event);

        /** The delete handle was tapped; the layer has already removed itself from its parent. */
        void onDelete();

        /** While moving, the layer's centre reached the parent's centre along X. */
        void onMidX(View view);

        /** While moving, the layer's centre reached the parent's centre along Y. */
        void onMidY(View view);

        /** While moving, the layer's centre reached the parent's centre on both axes. */
        void onMidXY(View view);

        /** While moving, the layer's centre left the parent's centre. */
        void onXY(View view);

        /** A move, rotation or resize of the layer ended. */
        void onTouchMoveUpClick(View view);

        /** A layer was added to or removed from the canvas. */
        void onUpdateLayers();
    }

    /**
     * An empty model until setComponentInfo is called; no image is drawn before that.
     */
    private ElementInfo info = new ElementInfo();
    private Bitmap image;
    private float backgroundWidth;
    private float backgroundHeight;
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context) {
        this(context, false);
    }

    /**
     * @param restored true when the layer is rebuilt from the undo history (see LayerView)
     */
    public StickerView(Context context, boolean restored) {
        super(context, restored);
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /** Size of the background image; decoded sticker files are limited to its larger side. */
    public void setBackgroundSize(float width, float height) {
        backgroundWidth = width;
        backgroundHeight = height;
    }

    public int getColor() {
        return info.getSTC_COLOR();
    }

    /** Tints the whole image with color, keeping its transparency; 0 removes the tint. */
    public void setColor(int color) {
        info.setSTC_COLOR(color);
        updatePaint();
    }

    public String getColorType() {
        return info.getCOLORTYPE();
    }

    public int getAlphaProg() {
        return info.getSTC_OPACITY();
    }

    /** Opacity 0..255. */
    public void setAlphaProg(int alpha) {
        info.setSTC_OPACITY(alpha);
        updatePaint();
    }

    public int getHueProg() {
        return info.getSTC_HUE();
    }

    /** Hue shift in degrees. */
    public void setHueProg(int hue) {
        info.setSTC_HUE(hue);
        updatePaint();
    }

    /** A copy of the model with the view's current position, size and rotation. */
    public ElementInfo getComponentInfo() {
        // The view, not info, holds the live geometry: gestures never write back into info.
        ElementInfo copy = info.copy();
        copy.setPOS_X(getX());
        copy.setPOS_Y(getY());
        copy.setWIDTH(layerWidth());
        copy.setHEIGHT(layerHeight());
        copy.setROTATION(getRotation());
        return copy;
    }

    /**
     * Takes a copy of elementInfo, loads its image and places the view. For a layer just added
     * (setFromAddText(true)) the height is fitted to the image's aspect ratio around the same centre.
     */
    public void setComponentInfo(ElementInfo elementInfo) {
        // A copy, so later changes to the caller's object do not reach this layer.
        info = elementInfo.copy();
        image = loadImage();
        float x = info.getPOS_X();
        float y = info.getPOS_Y();
        int w = info.getWIDTH();
        int h = info.getHEIGHT();
        // Example with radius 12: width 224 leaves 200 px of content. A 400 × 200 image then fits
        // height 100 + 24 = 124, and from height 224 the top moves down 50 to keep the centre.
        if (fromAddText && image != null && image.getWidth() > 0) {
            float content = w - 2 * handleRadius;
            int fitted = Math.round(content * image.getHeight() / image.getWidth() + 2 * handleRadius);
            y += (h - fitted) / 2f;
            h = fitted;
        }
        applyGeometry(x, y, w, h, info.getROTATION());
        updatePaint();
    }

    private Bitmap loadImage() {
        // An in-memory bitmap wins over any path or resource name.
        if (info.getBITMAP() != null) {
            return info.getBITMAP();
        }
        String path = info.getSTKR_PATH();
        // isFile() lets a path with no file behind it fall through to a drawable lookup.
        if (path != null && !path.isEmpty() && new File(path).isFile()) {
            return decodeFile(path);
        }
        String name = info.getRES_ID();
        // The name comes from the file name without its extension: "stickers/star.png" gives
        // "star". A leading dot is kept, since dot must be above 0.
        if ((name == null || name.isEmpty()) && path != null && !path.isEmpty()) {
            name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        if (name == null || name.isEmpty()) {
            return null;
        }
        int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        if (id == 0) {
            return null;
        }
        // Drawn through a Drawable so that <shape> and vector drawables work as well as PNGs.
        Drawable drawable = getResources().getDrawable(id, getContext().getTheme());
        // 256 px is used for drawables with no intrinsic size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 256;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 256;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass; it fills outWidth and outHeight without decoding pixels.
        BitmapFactory.decodeFile(path, options);
        // With no background size set, 1024 is the limit.
        int limit = (int) Math.max(backgroundWidth, backgroundHeight);
        if (limit <= 0) {
            limit = 1024;
        }
        int sample = 1;
        // The sample doubles while the halved image would still reach the limit. Example: 4000 ×
        // 3000 with limit 1080 gives sample 2, decoding 2000 × 1500.
        while (options.outWidth / (sample * 2) >= limit || options.outHeight / (sample * 2) >= limit) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Opacity, then a colour filter: the tint (if any) followed by the hue rotation. */
    private void updatePaint() {
        // Paint alpha multiplies with the bitmap's own alpha.
        imagePaint.setAlpha(info.getSTC_OPACITY());
        ColorMatrix matrix = new ColorMatrix();
        int color = info.getSTC_COLOR();
        if (color != 0) {
            // The tint replaces RGB with the colour's components and keeps the image alpha; the
            // tint colour's own alpha is ignored. ColorMatrix offsets are on the 0..255 scale.
            matrix.set(new float[]{
                    0, 0, 0, 0, (color >> 16) & 0xFF,
                    0, 0, 0, 0, (color >> 8) & 0xFF,
                    0, 0, 0, 0, color & 0xFF,
                    0, 0, 0, 1, 0});
        }
        // postConcat applies the hue rotation after the tint.
        matrix.postConcat(hueMatrix(info.getSTC_HUE()));
        imagePaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        invalidate();
    }

    /** Luminance-keeping hue rotation by degrees. */
    private static ColorMatrix hueMatrix(float degrees) {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // Luminance weights; at 0° the matrix is the identity, since cos is 1 and sin is 0.
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * (-0.283f), 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (image == null) {
            return;
        }
        // The image keeps its aspect ratio, centred in the content area.
        RectF r = contentRect();
        // The smaller ratio keeps the whole image inside: a 400 × 200 image in 200 × 200 scales by
        // 0.5 to 200 × 100.
        float scale = Math.min(r.width() / image.getWidth(), r.height() / image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        RectF dst = new RectF(r.centerX() - w / 2f, r.centerY() - h / 2f, r.centerX() + w / 2f, r.centerY() + h / 2f);
        // A null source rect draws the whole bitmap.
        canvas.drawBitmap(image, null, dst, imagePaint);
    }
}
