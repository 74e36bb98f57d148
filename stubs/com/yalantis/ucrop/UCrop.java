// Small replacement for the uCrop library (com.yalantis:ucrop; the served build needs the old support library):
// starts UCropActivity for a source and destination Uri and reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptions = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * The crop of source is written to destination, a file Uri.
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        cropOptions.putAll(options.optionBundle);
        return this;
    }

    public Intent getIntent(Context context) {
        cropIntent.setClass(context, UCropActivity.class);
        cropIntent.putExtras(cropOptions);
        return cropIntent;
    }

    /**
     * Starts the crop screen; its result comes back with request code REQUEST_CROP.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";
        static final String EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT = "com.yalantis.ucrop.AspectRatioSelectedByDefault";
        static final String EXTRA_ASPECT_RATIO_OPTIONS = "com.yalantis.ucrop.AspectRatioOptions";
        static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.yalantis.ucrop.CompressionFormatName";

        private final Bundle optionBundle = new Bundle();

        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        /**
         * With free style on, the crop screen also offers the whole image, uncut.
         */
        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        /**
         * The ratios offered by the crop screen; selectedByDefault is the index of the first choice.
         */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
            optionBundle.putInt(EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, selectedByDefault);
            optionBundle.putParcelableArray(EXTRA_ASPECT_RATIO_OPTIONS, aspectRatios);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }
    }
}
