package com.bm.starin.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.MainActivity;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.fragment.HomeFragment;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab as the app shows it against the stub server, and the server's side of its posts. The
 * screen is tall enough for the list's last row to show whole.
 */
@Config(qualifiers = "h800dp")
abstract class FeedTest extends ServerTest {

    /** A post as the server shows it to a member. */
    static JsonObject item(String id, String memberId) {
        return post("getItemDetail2.htm", "id", id, "memberId", memberId, "pageNo", "1", "pageSize", "1").getAsJsonObject("data")
                .getAsJsonObject("post");
    }

    /** MainActivity with its home tab on the Recommended category, the first page of posts shown. */
    static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        await(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();
        await(() -> feed(main).getRefreshableView().getCount() > 0);
        return main;
    }

    /** The list of the category page that the home tab shows. */
    static PullToRefreshListView feed(MainActivity main) {
        ViewPager pager = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                pager = page.getView().findViewById(R.id.view_pager);
            }
        }
        Fragment category = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return category.getView().findViewById(R.id.gv_custom);
    }

    /** The ids of the rows, top to bottom. */
    static List<String> ids(MainActivity main) {
        ListView list = feed(main).getRefreshableView();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((NewStarListBean.DataBean.ListBean) list.getItemAtPosition(i)).id);
        }
        return ids;
    }

    /** Pulls up page after page until the post's row is in the list. */
    static void load(MainActivity main, String id) {
        while (!ids(main).contains(id)) {
            int rows = ids(main).size();
            pull(main, false);
            await(() -> ids(main).size() > rows);
        }
    }

    /** A post's row as the list's adapter draws it. */
    static View row(MainActivity main, String id) {
        ListView list = feed(main).getRefreshableView();
        return list.getAdapter().getView(ids(main).indexOf(id), null, list);
    }

    /** A finger drawn down (pull down at the top) or up (pull up at the end) over the list. */
    static void pull(MainActivity main, boolean down) {
        pull(feed(main), down);
    }
}
