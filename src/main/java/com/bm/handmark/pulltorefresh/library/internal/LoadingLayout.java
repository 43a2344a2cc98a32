package com.bm.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (pull down) or footer (pull up) of a pull-to-refresh view: a label while pulling,
 * a spinner and a label while refreshing, hidden otherwise.
 */
public class LoadingLayout extends LinearLayout {

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final CharSequence mPullLabel;
    private final CharSequence mReleaseLabel;
    private final CharSequence mRefreshingLabel;

    public LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        mPullLabel = start ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = start ? "松开刷新" : "松开加载";
        mRefreshingLabel = start ? "正在刷新..." : "正在加载...";
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mLabel = new TextView(context);
        mLabel.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mLabel);
    }

    /** Shows the layout at the pulled height, telling whether letting go now refreshes. */
    public void pull(int height, boolean release) {
        mProgress.setVisibility(GONE);
        mLabel.setText(release ? mReleaseLabel : mPullLabel);
        show(height);
    }

    public void refreshing(int height) {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(mRefreshingLabel);
        show(height);
    }

    public void reset() {
        setVisibility(GONE);
    }

    private void show(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
        setVisibility(VISIBLE);
    }
}
