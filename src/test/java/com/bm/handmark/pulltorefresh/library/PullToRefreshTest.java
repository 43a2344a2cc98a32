/*
 * Drives pull-to-refresh list and scroll views with synthetic one-finger drags and counts the
 * refresh callbacks by direction. Each view is laid out at 480 x 800, and drag sends a down, four
 * moves and an up through dispatchTouchEvent. The tests check that a pull refreshes only at the
 * matching end, only in the modes that allow it, only past a minimum distance, and not again until
 * onRefreshComplete.
 */
package com.bm.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Counts the calls a pull-to-refresh view makes, by direction. */
    private static class Counter<V extends View> implements PullToRefreshBase.OnRefreshListener2<V> {
        int down;
        int up;

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            down++;
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            up++;
        }
    }

    private static void layout(View view) {
        // EXACTLY specs fix the size whatever the content, so which rows show and where the ends
        // lie is the same in every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** A finger down at fromY, dragged in steps to toY and lifted there. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        send(view, t, MotionEvent.ACTION_DOWN, fromY);
        // Four equal steps: from 100 to 600 the moves land at 225, 350, 475 and 600, all sharing
        // one down time so they form a single gesture.
        for (int i = 1; i <= 4; i++) {
            send(view, t, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 4);
        }
        send(view, t, MotionEvent.ACTION_UP, toY);
    }

    private static void send(View view, long downTime, int action, float y) {
        // x stays at 240, mid-width, so only vertical motion matters; the event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 240, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private PullToRefreshListView listOf(int items) {
        PullToRefreshListView ptr = new PullToRefreshListView(context, null);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            data.add("item " + i);
        }
        ptr.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data));
        layout(ptr);
        return ptr;
    }

    @Test
    public void listPullsDownOnlyAtTopAndUpOnlyAtBottom() {
        PullToRefreshListView ptr = listOf(100);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        Counter<ListView> counter = new Counter<>();
        ptr.setOnRefreshListener(counter);

        drag(ptr, 600, 200);   // pull up while the top shows: the list scrolls, no refresh
        assertEquals(0, counter.up);
        // Back at the top, a downward drag of 500 pixels pulls down and refreshes once.
        drag(ptr, 100, 600);
        assertEquals(1, counter.down);
        ptr.onRefreshComplete();

        ptr.getRefreshableView().setSelection(99);
        // A fresh layout makes the jump to the last item take effect before the next drags.
        layout(ptr);
        drag(ptr, 100, 600);   // pull down at the bottom: no refresh
        assertEquals(1, counter.down);
        drag(ptr, 600, 100);
        assertEquals(1, counter.up);
    }

    @Test
    public void modeDecidesWhichPullsRefresh() {
        // Rows are indexed by Mode ordinal as {down, up}: the first mode refreshes on neither
        // pull, the second only down, the third only up and the fourth on both.
        int[][] expected = {{0, 0}, {1, 0}, {0, 1}, {1, 1}};
        for (PullToRefreshBase.Mode mode : PullToRefreshBase.Mode.values()) {
            PullToRefreshListView ptr = listOf(0);   // empty: both its ends show
            ptr.setMode(mode);
            Counter<ListView> counter = new Counter<>();
            ptr.setOnRefreshListener(counter);
            drag(ptr, 100, 600);
            // Completing after each pull stops a refresh still running from making the next drag a
            // no-op.
            ptr.onRefreshComplete();
            drag(ptr, 600, 100);
            ptr.onRefreshComplete();
            assertEquals(mode.name(), expected[mode.ordinal()][0], counter.down);
            assertEquals(mode.name(), expected[mode.ordinal()][1], counter.up);
        }
    }

    @Test
    public void shortPullDoesNotRefresh() {
        PullToRefreshListView ptr = listOf(0);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        Counter<ListView> counter = new Counter<>();
        ptr.setOnRefreshListener(counter);
        // A 40-pixel drag stays below the distance that starts a refresh.
        drag(ptr, 100, 140);
        assertEquals(0, counter.down);
    }

    @Test
    public void scrollViewPullsUpAtItsEnd() {
        PullToRefreshScrollView ptr = new PullToRefreshScrollView(context, null);
        View content = new View(context);
        content.setMinimumHeight(3000);
        ptr.addView(content);   // as a layout's child would be
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        Counter<ScrollView> counter = new Counter<>();
        ptr.setOnRefreshListener(counter);
        layout(ptr);

        drag(ptr, 600, 100);   // content below: it scrolls instead
        assertEquals(0, counter.up);
        // The content is 3000 tall in an 800-pixel view, so this puts it at its end.
        ptr.getRefreshableView().scrollTo(0, 3000);
        drag(ptr, 100, 600);   // content above: no pull down
        assertEquals(0, counter.down);
        // The drag down scrolled the content back toward the top, so it is moved to the end again
        // before the pull up.
        ptr.getRefreshableView().scrollTo(0, 3000);
        drag(ptr, 600, 100);
        assertEquals(1, counter.up);
    }

    @Test
    public void refreshRunsUntilCompleted() {
        PullToRefreshListView ptr = listOf(3);
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        Counter<ListView> counter = new Counter<>();
        ptr.setOnRefreshListener(counter);

        drag(ptr, 100, 600);
        drag(ptr, 100, 600);   // still refreshing: ignored
        assertEquals(1, counter.down);
        ptr.onRefreshComplete();
        drag(ptr, 100, 600);
        assertEquals(2, counter.down);
    }
}
