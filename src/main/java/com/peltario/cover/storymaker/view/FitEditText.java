/*
 * An AppCompatEditText with no behaviour of its own: each of its three constructors only passes
 * its arguments to the superclass, and the two-argument one is the one layout inflation uses.
 */
package com.peltario.cover.storymaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text entry of the add-text dialog (R.id.auto_fit_edit_text).
 */
public class FitEditText extends AppCompatEditText {

    public FitEditText(Context context) {
        super(context);
    }

    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
