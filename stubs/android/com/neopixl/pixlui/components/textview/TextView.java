/*
 * Stand-in for PixlUI's TextView (served by no registry): the framework TextView, whose custom
 * fonts the layouts here do not use.
 */
package com.neopixl.pixlui.components.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
