package com.bm.starin.views.zoomimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the image viewer. A zoomed ImageViewTouch reports its pan range through
 * canScrollHorizontally, which ViewPager asks before it takes a drag, so the image pans to its
 * edge before the page turns; a pinch (more than one finger) is always left to the image.
 */
public class ImageViewTouchViewPager extends ViewPager {

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getPointerCount() < 2 && super.onInterceptTouchEvent(ev);
    }
}
