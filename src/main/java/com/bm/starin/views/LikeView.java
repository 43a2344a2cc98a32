/*
 * Like toggle drawn as a TextView with a round coloured dot on its left and the count as its text.
 * setHasLike and setLikeCount only update the display; a tap flips the state, moves the count by
 * one, and then calls the listener with whether the tap removed a like. Subclasses choose the on
 * colour and whether the count is shown.
 */
package com.bm.starin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Like toggle: a dot that is red while liked and grey otherwise, followed by the like count. A tap
 * flips the state, moves the shown count by one and tells the listener whether the tap cancelled
 * a like.
 */
public class LikeView extends TextView {
    private static final int OFF_COLOR = 0xFFBDBDBD;

    public interface OnLikeListeners {
        void like(boolean isCancel);
    }

    private final int mOnColor;
    private final boolean mShowCount;
    private final GradientDrawable mIcon = new GradientDrawable();
    private boolean mHasLike;
    private int mLikeCount;
    private OnLikeListeners mListener;

    public LikeView(Context context, AttributeSet attrs) {
        // Default: a red dot and a visible count.
        this(context, attrs, 0xFFE53935, true);
    }

    protected LikeView(Context context, AttributeSet attrs, int onColor, boolean showCount) {
        super(context, attrs);
        mOnColor = onColor;
        mShowCount = showCount;
        // The dot is 16dp; on a density-2 screen that is 32px, with 8px of padding before the
        // text.
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        mIcon.setShape(GradientDrawable.OVAL);
        mIcon.setSize(size, size);
        setCompoundDrawablesWithIntrinsicBounds(mIcon, null, null, null);
        setCompoundDrawablePadding(size / 4);
        setClickable(true);
        // The dot starts grey (not liked).
        setHasLike(false);
    }

    public void setHasLike(boolean hasLike) {
        mHasLike = hasLike;
        mIcon.setColor(hasLike ? mOnColor : OFF_COLOR);
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
        setText(mShowCount ? String.valueOf(likeCount) : "");
    }

    public void setOnLikeListeners(OnLikeListeners listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // The state before the tap sets the direction: liked with a count of 5 becomes not liked
        // with 4, and the listener gets true.
        boolean isCancel = mHasLike;
        setHasLike(!isCancel);
        setLikeCount(isCancel ? mLikeCount - 1 : mLikeCount + 1);
        if (mListener != null) {
            mListener.like(isCancel);
        }
        // super runs any ordinary click listener after the state and the like listener have been
        // updated.
        return super.performClick();
    }
}
