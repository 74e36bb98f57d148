package com.peltario.cover.storymaker.baseclass;

import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

import com.peltario.cover.storymaker.utils.AllConstants;

/** Base of the app's screens: the typefaces of their dialogs and texts. */
public class BaseActivity extends AppCompatActivity {

    /** The general app font (labels, buttons of popups). */
    public Typeface getAppTypeface() {
        // Same call as getTextTypeface, so changing AllConstants.getTextTypeface changes buttons
        // and body text together.
        return AllConstants.getTextTypeface(this);
    }

    /** The font of titles. */
    public Typeface getTitleTypeface() {
        return AllConstants.getHeaderTypeface(this);
    }

    /** The font of body texts and input fields. */
    public Typeface getTextTypeface() {
        return AllConstants.getTextTypeface(this);
    }
}
