package com.bm.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bm.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Wraps a scrollable view T between a header and a footer loading layout. A pull down while T
 * shows its start, or a pull up while it shows its end, refreshes once released far enough.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pull lengths are divided by this, so the header moves slower than the finger. */
    private static final float FRICTION = 2f;

    /** Which pulls the view answers. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told which way the user pulled: down at the start, up at the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private final int mRefreshHeight;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullingStart;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // the wrapped view reads the same attrs: the padding is its own, the id stays out here
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addViewInternal(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addViewInternal(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Builds the wrapped view from the layout's attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether T shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether T shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Ends the refresh that the last pull started and hides its loading layout. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.reset();
        mFooter.reset();
    }

    /** Children declared inside this view in a layout go to the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startPull(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // T left the gesture to us: keep it only if a pull may follow
                mInitialY = ev.getY();
                mBeingDragged = false;
                return (mMode.allowsStart() && isReadyForPullStart())
                        || (mMode.allowsEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged || startPull(ev.getY())) {
                    int height = pullHeight(ev.getY());
                    loadingLayout().pull(height, height >= mRefreshHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                if (ev.getAction() == MotionEvent.ACTION_UP && pullHeight(ev.getY()) >= mRefreshHeight) {
                    refresh();
                } else {
                    loadingLayout().reset();
                }
                return true;
        }
        return false;
    }

    /** Starts a pull once the finger has moved past the slop in a direction T is ready for. */
    private boolean startPull(float y) {
        float dy = y - mInitialY;
        if (Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
            mPullingStart = true;
        } else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPullingStart = false;
        } else {
            // T scrolls under the finger: a later pull counts from here
            mInitialY = y;
            return false;
        }
        mBeingDragged = true;
        return true;
    }

    private int pullHeight(float y) {
        float dy = mPullingStart ? y - mInitialY : mInitialY - y;
        return (int) (Math.max(0, dy) / FRICTION);
    }

    private LoadingLayout loadingLayout() {
        return mPullingStart ? mHeader : mFooter;
    }

    private void refresh() {
        mRefreshing = true;
        loadingLayout().refreshing(mRefreshHeight);
        if (mListener == null) {
            return;
        }
        if (mPullingStart) {
            mListener.onPullDownToRefresh(this);
        } else {
            mListener.onPullUpToRefresh(this);
        }
    }
}
