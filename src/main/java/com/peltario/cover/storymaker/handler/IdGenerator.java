package com.peltario.cover.storymaker.handler;

import android.view.View;

/**
 * Ids for views created in code (canvas layers), from the same counter the framework uses, so
 * they never clash with each other or with aapt-generated ids.
 */
public class IdGenerator {

    /**
     * View.generateViewId exists only from API level 17 on.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
