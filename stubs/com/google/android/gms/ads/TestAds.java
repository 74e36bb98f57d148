/*
 * Stand-in for the Google Mobile Ads SDK: the shared part of the test ads. Only the SDK's public
 * test ad units are known; any other unit fails to load with "no fill". A shown ad is a dialog
 * over the activity with a close button.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public final class TestAds {
    /** The SDK's published test units: banner, interstitial, native, app open. */
    static final List<String> KNOWN_UNITS = Arrays.asList(
            "ca-app-pub-3940256099942544/6300978111",
            "ca-app-pub-3940256099942544/1033173712",
            "ca-app-pub-3940256099942544/2247696110",
            "ca-app-pub-3940256099942544/3419835294");

    private TestAds() {
    }

    /** Answers on the main thread, as the SDK does: true (loaded) or false (no fill). */
    public static void load(String adUnitId, final Callback callback) {
        final boolean known = KNOWN_UNITS.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(known);
            }
        });
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
    }

    /** Shows a full-screen test ad; onClosed runs when the user closes it. */
    public static void show(Activity activity, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText("Test Ad\n\n(tap to close)");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0x1a, 0x23, 0x7e));
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(label);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
    }

    public interface Callback {
        void onResult(boolean loaded);
    }
}
