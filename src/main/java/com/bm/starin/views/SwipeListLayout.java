/*
 * Row that slides its content left to uncover an action view pinned at the right edge. A
 * ViewDragHelper drags only child 1, clamped between closed (left 0) and open (left minus the
 * width of child 0); on release it settles at one end, and the status is updated and reported only
 * when the drag goes idle or setStatus is called without animation. Layout pins the action again
 * and restores an open offset. Expects the action as child 0 and the content as child 1.
 */
package com.bm.starin.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row with a swipe-to-reveal action. The first child is the action (e.g. a delete button),
 * kept at the right edge behind the second child, the row content. Swiping the content left
 * opens the row and shows the action; swiping it back closes it. Opening and closing are
 * reported to the status listener, so the list can keep track of its open rows.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);
    }

    private final ViewDragHelper mDragHelper;
    /**
     * Changed only through updateStatus, so the listener hears each real change once.
     */
    private Status mStatus = Status.Close;
    private OnSwipeStatusListener mListener;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the content can be dragged; touches on the action view are never captured.
                return child == content();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a drag even when the touch begins on a
                // clickable view inside the content.
                return hiddenWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Example: with a 150px action, a drag to left -200 stops at -150, and a drag to
                // +30 stops at 0.
                return Math.max(-hiddenWidth(), Math.min(left, 0));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Keeps a parent list from treating the gesture as a vertical scroll once the
                // content is captured.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens and any rightward fling closes; with no velocity,
                // passing halfway opens: left -80 with a 150px action is past -75, so the row
                // opens.
                boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -hiddenWidth() / 2);
                // The settle animation runs through computeScroll.
                mDragHelper.settleCapturedViewAt(open ? -hiddenWidth() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeListLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // The status is decided only when the content comes to rest, so a row that is
                // still settling is not reported.
                if (state == ViewDragHelper.STATE_IDLE) {
                    updateStatus(content().getLeft() < 0 ? Status.Open : Status.Close);
                }
            }
        });
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    /**
     * Opens or closes the row, sliding the content when animate is true.
     */
    public void setStatus(Status status, boolean animate) {
        int left = status == Status.Open ? -hiddenWidth() : 0;
        if (animate) {
            // Returns false when the content is already there, so no frame is requested; when a
            // slide does run, the status is reported once it goes idle.
            if (mDragHelper.smoothSlideViewTo(content(), left, content().getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Stops any running settle so it cannot move the content after the jump.
            mDragHelper.abort();
            // Moves by the difference from the current position: going from left -40 to closed
            // shifts by +40.
            content().offsetLeftAndRight(left - content().getLeft());
            updateStatus(status);
        }
    }

    private View content() {
        // Child 1 is the content; the width of child 0 is how far the content can slide.
        return getChildAt(1);
    }

    private int hiddenWidth() {
        return getChildAt(0).getWidth();
    }

    private void updateStatus(Status status) {
        // Repeated calls with the same status do not notify the listener.
        if (status != mStatus) {
            mStatus = status;
            if (mListener != null) {
                mListener.onStatusChanged(status);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View hidden = getChildAt(0);
        // FrameLayout places child 0 by its gravity; this puts its right edge on the right padding
        // edge, keeping its top and bottom.
        int hiddenLeft = getWidth() - getPaddingRight() - hidden.getMeasuredWidth();
        hidden.layout(hiddenLeft, hidden.getTop(), hiddenLeft + hidden.getMeasuredWidth(), hidden.getBottom());
        if (mStatus == Status.Open) {
            // FrameLayout layout puts the content back at its gravity position, so an open row is
            // shifted to left minus the action width: with a 150px action, it ends at -150.
            content().offsetLeftAndRight(-hidden.getMeasuredWidth() - content().getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a drag starts and then takes the touch from the content's
        // children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDragHelper.processTouchEvent(ev);
        // Consumes every event so the helper keeps receiving the gesture after a down on the row.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves a settle or a smooth slide forward one frame at a time until it finishes.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
