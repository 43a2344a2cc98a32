/*
 * Reports single taps that land on no item to a listener. Every touch event goes through a tap
 * detector before normal dispatch, so item handling and scrolling still work as usual.
 */
package com.bm.starin.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * RecyclerView that reports taps on its empty space (no item under the finger) to a listener.
 */
public class MyRecyclerView extends RecyclerView {

    public interface myClickListener {
        void click();
    }

    private myClickListener mClickListener;
    private final GestureDetector mTapDetector;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // findChildViewUnder takes the tap position in this view's coordinates and returns
                // null for a tap between items or after the last one.
                if (mClickListener != null && findChildViewUnder(e.getX(), e.getY()) == null) {
                    mClickListener.click();
                }
                // dispatchTouchEvent ignores this return value and always goes on with normal
                // dispatch.
                return false;
            }
        });
    }

    public void setClickListener(myClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector before children or scrolling handle the event lets it see every
        // tap, including those an item view would consume.
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
