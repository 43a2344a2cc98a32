/*
 * Measures its height from the drawable's aspect ratio at the given width, and measures normally
 * when there is no drawable or its size is unknown.
 */
package com.bm.starin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Network image view whose height follows the image's aspect ratio at the width it is given.
 */
public class CustomSelfFitNetworkImageView extends CustomImageView {

    public CustomSelfFitNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // An intrinsic size of -1 (as colour drawables report) or 0 would give a wrong height or
        // divide by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math, multiplying first: a width of 300 with a 400x200 image gives 300*200/400 =
        // 150.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
