package com.peltario.cover.storymaker.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.handler.BitmapScaler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Shared editor constants and helpers: fonts, panel animations, resource lists, bitmap files. */
public class AllConstants {

    /** Font file (in assets/fonts/) of body texts. */
    private static final String TEXT_FONT = "fonts/DejaVuSans.ttf";
    /** Font file (in assets/fonts/) of headers and titles. */
    private static final String HEADER_FONT = "fonts/DejaVuSans-Bold.ttf";
    /** Folder under the app's files dir that holds saved backgrounds; thumbnails go in its "thumbs". */
    private static final String DESIGNS_DIR = "designs";

    /** A bitmap handed between screens: the cropped image or the current plain background. */
    public static Bitmap bitmap;

    /** Text backgrounds, in the order of their names btxt0..btxt4 (the FontAdapter list). */
    public static int[] textBgIds = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2, R.drawable.btxt3,
            R.drawable.btxt4};

    /** Overlays, in the order of their names o1..o4 (the OverlayAdapter list). */
    public static int[] overlayIds = {R.drawable.o1, R.drawable.o2, R.drawable.o3, R.drawable.o4};

    /**
     * Holds only static members, so it is never instantiated.
     */
    private AllConstants() {
    }

    /**
     * Builds a new Typeface from the asset file on every call; callers that need it often can keep
     * the result.
     */
    public static Typeface getTextTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), TEXT_FONT);
    }

    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), HEADER_FONT);
    }

    /** A panel sliding up into view. */
    public static Animation getAnimUp(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.data_slide_up);
    }

    /** A panel sliding down out of view. */
    public static Animation getAnimDown(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.data_slide_down);
    }

    /**
     * A bitmap of the size of background, covered with tiles of the drawable tileId (or of
     * background itself when tileId is 0). Each tile is seekBar.getProgress() + 10 pixels wide,
     * its height in proportion.
     */
    public static Bitmap getTiledBitmap(Context context, int tileId, Bitmap background, SeekBar seekBar) {
        Bitmap source = tileId != 0 ? BitmapFactory.decodeResource(context.getResources(), tileId) : background;
        // The 10 keeps a tile at least 10 pixels wide even at progress 0.
        int tileWidth = seekBar.getProgress() + 10;
        // Keeps the source's aspect ratio and never goes below 1 pixel, since createScaledBitmap
        // rejects a zero side. Example: progress 0 and a 200x100 source give a 10x5 tile.
        int tileHeight = Math.max(1, Math.round(tileWidth * source.getHeight() / (float) source.getWidth()));
        Bitmap tile = Bitmap.createScaledBitmap(source, tileWidth, tileHeight, true);
        // The result always has the background's size and ARGB_8888, whatever the tile source's
        // size.
        Bitmap tiled = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // REPEAT on both axes lets the single scaled tile cover the whole rectangle, starting at
        // the top-left corner.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(tiled).drawRect(0, 0, tiled.getWidth(), tiled.getHeight(), paint);
        return tiled;
    }

    /** Saves a design's background as a PNG in the designs folder; returns its path, or null. */
    public static String saveBackground(Activity activity, Bitmap bitmap) {
        // The file name comes from the current time in milliseconds.
        File file = new File(new File(activity.getFilesDir(), DESIGNS_DIR),
                "background_" + System.currentTimeMillis() + ".png");
        // A path is returned only when the PNG was fully written.
        return saveBitmapObject(activity, bitmap, file.getAbsolutePath()) ? file.getAbsolutePath() : null;
    }

    /** Saves a design's thumbnail as a PNG in the thumbs folder; returns its path, or null. */
    public static String saveBitmapObject(Activity activity, Bitmap bitmap) {
        File file = new File(new File(activity.getFilesDir(), DESIGNS_DIR + File.separator + "thumbs"),
                "thumb_" + System.currentTimeMillis() + ".png");
        return saveBitmapObject(activity, bitmap, file.getAbsolutePath()) ? file.getAbsolutePath() : null;
    }

    /** Writes the bitmap as a PNG to path, creating its folders; true when it was written. */
    public static boolean saveBitmapObject(Activity activity, Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            // The mkdirs result is not checked; if the folder can't be made, FileOutputStream
            // throws and false is returned.
            dir.mkdirs();
        }
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The string resource stringRes drawn in the given typeface (for dialog texts). */
    public static CharSequence getSpannableString(Context context, final Typeface typeface, int stringRes) {
        SpannableString text = new SpannableString(context.getString(stringRes));
        // A MetricAffectingSpan sets the typeface for measuring as well as drawing, so the text is
        // laid out in the same font it is drawn in.
        text.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Decodes the image at uri, subsampled by a power of two while both sides stay at least the
     * smaller of width and height (the caller scales it to its final size).
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, float width, float height) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image's dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The cast drops any fraction of the smaller requested side.
        opts.inSampleSize = BitmapScaler.calculateInSampleSize(bounds.outWidth, bounds.outHeight,
                (int) Math.min(width, height));
        // The stream is opened a second time because the bounds pass already consumed the first
        // one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // BitmapFactory returns null when the data can't be decoded.
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
