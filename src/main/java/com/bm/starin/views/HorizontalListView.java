/*
 * Lays adapter items side by side in one row that scrolls sideways. An adapter change only sets a
 * flag and requests layout; the next measure pass rebuilds every child from the adapter, reusing
 * old child views by position, and layout places them left to right and records the content width.
 * Drag and fling scroll the view itself through scrollTo, which clamps to 0..content width minus
 * view width, and computeScroll drives the Scroller during a fling. The view intercepts touches
 * only after a gesture becomes mostly horizontal, so items keep their taps.
 */
package com.bm.starin.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter view that lays its items out in one row and scrolls them sideways with drag and fling.
 * The items handle their own taps (the adapters set click listeners on them).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Set by the observer and cleared in onMeasure; children are rebuilt only while it is set.
     */
    private boolean mDataChanged;
    /**
     * True once the current gesture has become a sideways drag; reset on every ACTION_DOWN.
     */
    private boolean mDragging;
    /**
     * Sum of the child widths plus horizontal padding from the last layout pass; it sets the
     * scroll limit.
     */
    private int mContentWidth;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A mostly vertical move before any drag has started is left to the parent, e.g.
                // an enclosing vertical list.
                if (!mDragging && Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                mDragging = true;
                // Once dragging, stops the parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive value and scrolls further right; scrollTo clamps the result.
                scrollTo(getScrollX() + (int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason; the fling stays within 0..maxScrollX,
                // and computeScroll applies its positions frame by frame.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at the first item; onChanged then forces a rebuild even for a null
        // adapter, which removes all children.
        scrollTo(0, 0);
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            // Keeps the old children so the adapter can reuse each one as the convert view for the
            // same position.
            List<View> old = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                old.add(getChildAt(i));
            }
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
                LayoutParams lp = child.getLayoutParams();
                // Items without layout params get wrap-content width and match-parent height.
                addViewInLayout(child, -1, lp != null ? lp
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // An UNSPECIFIED width lets each item take its natural width; the height follows this
            // view's spec minus vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row is as tall as its tallest item plus padding, limited by the height spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: 10px padding on each side and three 100px items give a content width of 320.
        mContentWidth = x + getPaddingRight();
        // Clamps the current scroll again in case the content shrank; with a 200px-wide view, the
        // maximum scroll here is 120.
        scrollTo(getScrollX(), 0);
    }

    private int maxScrollX() {
        return Math.max(0, mContentWidth - getWidth());
    }

    /** Keeps the row within its content. */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
    }

    @Override
    public void computeScroll() {
        // True while a fling is running; each frame moves the scroll position and asks for another
        // frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /** Takes the gesture from the items once it turns into a sideways drag. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new touch stops any fling, and the gesture starts out undecided.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragging = false;
            mScroller.forceFinished(true);
        }
        mGesture.onTouchEvent(ev);
        // True only after onScroll has seen a sideways drag; the rest of the gesture is then taken
        // from the item under the finger.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        // Always consumes, so once a touch reaches this view the detector receives the rest of the
        // gesture.
        return true;
    }
}
