package com.peltario.cover.storymaker.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Bitmap decoding and scaling, and dp to pixel conversion. */
public class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * Decodes the image at uri (content:, file:, or a plain file path with no scheme) so that its
     * larger side is at most maxSize, keeping its aspect ratio.
     */
    public static Bitmap getScaledBitmap(Uri uri, Context context, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size, not the pixels, so the sample size is chosen before
        // the full image is allocated.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        Bitmap decoded;
        // The first pass has used up its stream, so the source is opened again.
        try (InputStream in = open(context, uri)) {
            decoded = BitmapFactory.decodeStream(in, null, opts);
        }
        // decodeStream returns null for data it cannot read; this is reported as an IOException.
        if (decoded == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int larger = Math.max(decoded.getWidth(), decoded.getHeight());
        // The sample size keeps both sides at or above maxSize, so a large image still needs this
        // exact scale. For example, 2000 x 1500 with maxSize 1080 gives a factor of 0.54 and
        // becomes 1080 x 810.
        if (larger <= maxSize) {
            return decoded;
        }
        float factor = maxSize / (float) larger;
        // Math.max(1, ...) keeps a very thin image from rounding a side to 0, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * factor)),
                Math.max(1, Math.round(decoded.getHeight() * factor)), true);
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio: one side equals
     * the bound, the other is at most its bound. Note the height comes before the width.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int height, int width) {
        // The smaller factor wins. For example, 1000 x 500 into width 300 and height 300 gives a
        // factor of 0.3 and becomes 300 x 150.
        float factor = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int h = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Scales the bitmap to fill exactly width x height. Note the height comes before the width. */
    public static Bitmap scale(Bitmap bitmap, int height, int width) {
        return scaleBitmap(bitmap, width, height);
    }

    /** Scales the bitmap to exactly width x height (the aspect ratio may change). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** dp to pixels for the screen density, rounded: 70 dp at density 3 gives 210. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The largest power of two that, dividing both sides, keeps each at least reqSize:
     * 4000 x 3000 for 1080 gives 2 (2000 x 1500).
     */
    public static int calculateInSampleSize(int width, int height, int reqSize) {
        int sampleSize = 1;
        // Stops when halving again would drop either side below reqSize. An image already smaller
        // than reqSize, or a failed bounds decode (sides of -1), gives 1.
        while (width / (sampleSize * 2) >= reqSize && height / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        // A bare path has no scheme and is opened as a file. ContentResolver handles content:,
        // file: and android.resource: uris.
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
