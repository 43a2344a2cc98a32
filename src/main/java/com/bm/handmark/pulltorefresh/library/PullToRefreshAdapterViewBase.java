/*
 * Supplies the checks that PullToRefreshBase asks before a pull starts, by looking at the wrapped
 * AbsListView's adapter and visible children. Adapter, scroll listener and empty view are passed
 * on to that view.
 */
package com.bm.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.bm.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a list or grid: ready to pull when its first or last item shows whole.
 * The wrapped view implements EmptyViewMethodAccessor.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** Shows emptyView in place of the list while its adapter is empty. */
    public void setEmptyView(View emptyView) {
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        // With a top padding of 10, a first child whose top is 10 shows whole and allows the pull;
        // a top of 4 means part of it is scrolled off.
        return isEmpty() || (view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        // The last adapter item must be visible with its bottom inside the bottom padding: with
        // height 800, padding 0 and bottom 800, the check passes.
        return isEmpty() || (view.getLastVisiblePosition() == view.getCount() - 1
                && view.getChildAt(view.getChildCount() - 1).getBottom()
                <= view.getHeight() - view.getPaddingBottom());
    }

    private boolean isEmpty() {
        T view = getRefreshableView();
        Adapter adapter = view.getAdapter();
        // No children counts as empty even when the adapter has items, as before the first layout;
        // the checks above then skip getChildAt.
        return adapter == null || adapter.isEmpty() || view.getChildCount() == 0;
    }
}
