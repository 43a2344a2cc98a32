package com.bm.starin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid of a nine-cell block, used inside list rows and ScrollViews.
 */
public class SodukuGridView extends MGridView {

    public SodukuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
