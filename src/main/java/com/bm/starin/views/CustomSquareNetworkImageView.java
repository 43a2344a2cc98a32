/*
 * Square image view: it uses the width from normal measuring as its height too.
 */
package com.bm.starin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Network image view as high as it is wide.
 */
public class CustomSquareNetworkImageView extends CustomNetworkImageView {

    public CustomSquareNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Normal measuring first gives a width that respects the spec; the height from that pass
        // is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
