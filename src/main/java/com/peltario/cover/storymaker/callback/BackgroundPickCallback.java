/*
 * Callback that delivers a background pick in one call: a string list, the background images, a
 * hex string, the activity and the selected background image.
 */
package com.peltario.cover.storymaker.callback;

import android.app.Activity;

import com.peltario.cover.storymaker.model.BackgroundImage;

import java.util.ArrayList;

public interface BackgroundPickCallback<T, P, A, V, Q> {
    void onBackgroundsPicked(
            ArrayList<String> list,
            ArrayList<BackgroundImage> items,
            String hex,
            Activity activity,
            String selectedBackgroundImage);
}
