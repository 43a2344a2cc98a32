/*
 * Covers the MainActivity shell: leaving the app by pressing back twice within two seconds, and
 * the grid of posts under the pages, with its filters and paging by pull. The grid is hidden under
 * the pages, so the test reaches it, and drives its pulls, through ReflectionHelpers. Toasts are
 * read through ShadowToast and time is advanced on the main looper.
 */
package com.bm.starin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bm.starin.R;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.MainActivity;
import com.bm.starin.bean.StarListBean;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainShellTest extends ServerTest {

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first press only shows the exit hint and leaves the activity running.
        back(main);
        assertEquals(main.getString(R.string.general_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Advancing 2.1 s moves past the two-second window, so the next press counts as a first
        // press again; the toast is reset so the check sees the new toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        back(main);
        assertEquals(main.getString(R.string.general_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press inside the window finishes the activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theGridUnderThePagesLoadsEachFilterAndAPageForEachPull() {
        String followed = newMember().get("id").getAsString();
        String post = FeedTest.publish(followed, "For my followers");
        String me = logIn(newMember());
        // type "1" is sent to follow the member who published the post above.
        post("attentionOther.htm", "memberId", me, "userId", followed, "type", "1");
        List<String> all = new ArrayList<>();
        // Fetched for the logged-in member; the grid shows ten per page, so its first page is
        // all.subList(0, 10).
        for (JsonElement row : post("getItemList2.htm", "id", "39", "memberId", me, "pageNo", "1", "pageSize", "20")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            all.add(row.getAsJsonObject().get("id").getAsString());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // its own grid: the pages' lists carry the same id
        PullToRefreshGridView grid = ReflectionHelpers.getField(main, "gv_custom");
        await(() -> ids(grid).equals(all.subList(0, 10)));

        // the follow filter shows the posts of the member followed
        main.findViewById(R.id.star_follow).performClick();
        await(() -> ids(grid).equals(Collections.singletonList(post)));
        main.findViewById(R.id.star_newest).performClick();
        await(() -> ids(grid).equals(all.subList(0, 10)));

        // a pull-up that fails ends its spinner, and the next one brings the page it missed
        network(false);
        release(grid, false);
        // mRefreshing back at false means the failed pull-up has ended.
        await(() -> !(boolean) ReflectionHelpers.getField(grid, "mRefreshing"));
        network(true);
        release(grid, false);
        await(() -> ids(grid).equals(all));
        // A pull-down must reset the grid to its first ten posts.
        release(grid, true);
        await(() -> ids(grid).equals(all.subList(0, 10)));
    }

    private static List<String> ids(PullToRefreshGridView grid) {
        GridView view = grid.getRefreshableView();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            ids.add(((StarListBean) view.getItemAtPosition(i)).id);
        }
        return ids;
    }

    /** A pull down (or up) let go far enough to refresh; the grid is hidden under the pages. */
    private static void release(PullToRefreshGridView grid, boolean down) {
        // mPullingStart picks the end that refresh acts on: true for the start (down), false for
        // the end (up).
        ReflectionHelpers.setField(grid, "mPullingStart", down);
        ReflectionHelpers.callInstanceMethod(grid, "refresh");
    }

    private static void back(MainActivity main) {
        // A full press is sent, key down and then key up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
