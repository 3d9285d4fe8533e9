package com.cyvonor.starmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The splash screen's progress view: the platform's circular, indeterminate progress bar.
 */
public class CircularProgressBar extends ProgressBar {

    /**
     * Only the two-argument constructor, the one used when inflating from a layout.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
