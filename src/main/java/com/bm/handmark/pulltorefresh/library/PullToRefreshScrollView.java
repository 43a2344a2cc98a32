/*
 * Pull-to-refresh around a ScrollView built from the layout's attributes.
 */
package com.bm.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // The end counts as reached once the scroll covers the child's height minus the space
        // inside the padding: a 1500 px child in a 1000 px view with no padding is at the end from
        // scroll 500.
        return child == null || view.getScrollY()
                >= child.getHeight() - (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
    }
}
