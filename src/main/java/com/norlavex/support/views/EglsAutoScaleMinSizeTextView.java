package com.norlavex.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the verify-code button, usable from a layout.
 */
public class EglsAutoScaleMinSizeTextView extends TextView {

    public EglsAutoScaleMinSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
