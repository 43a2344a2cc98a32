/*
 * Drives MainActivity's home tab against the stub server through the FeedTest helpers. It covers
 * the category tabs, paging by pulling up and down, how each row lays out its media, and where
 * taps on a row lead. It also covers a pull that fails, an activity destroyed while answers are
 * pending, and a tab the system recreates. Expected ids are fetched from the server first with
 * post, so the list on screen is compared with the server's own order.
 */
package com.bm.starin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.activity.MainActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.PostCommentActivity;
import com.bm.starin.activity.TopicActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFeedTest extends FeedTest {

    @Test
    public void theHomeTabShowsTheCategoriesAndPagesTheirPostsByPullingUpAndDown() {
        // Five fresh posts by a new member, so the Recommended category has more than one page to
        // pull through.
        String me = newMember().get("id").getAsString();
        for (int i = 0; i < 5; i++) {
            publish(me, "More to page through " + i);
        }
        List<String> all = new ArrayList<>();
        // Category 39 asked for with pageSize 30 gives the whole expected order in one request;
        // the app shows 15 at first, so all.subList(0, 15) is its first page and the full list is
        // expected after one pull-up.
        for (JsonElement row : post("getItemList2.htm", "id", "39", "pageNo", "1", "pageSize", "30").getAsJsonObject("data").getAsJsonArray("list")) {
            all.add(row.getAsJsonObject().get("id").getAsString());
        }

        MainActivity main = openHome();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The tab strip is the first child of the tab layout, and each tab in it is read as a
        // TextView.
        assertEquals(Arrays.asList("Recommended", "Music", "Movies"), titles);
        assertEquals(all.subList(0, 15), ids(main));
        ImageView picture = feed(main).getRefreshableView().getChildAt(0).findViewById(R.id.star_single_img);
        // Waits until the first row's picture is an actual decoded bitmap, not just a requested
        // one.
        await(() -> picture.getDrawable() instanceof BitmapDrawable);

        pull(main, false);
        await(() -> ids(main).size() > 15);
        assertEquals(all, ids(main));

        String newest = publish(me, "Pulled in");
        // A pull-down after a new post must put that post on top and cut the list back to one page
        // of 15, rather than append to what was there.
        pull(main, true);
        await(() -> ids(main).get(0).equals(newest));
        assertEquals(15, ids(main).size());

        // the next page is still on its way when another category is chosen
        pull(main, false);
        // Switching to the third tab while a Recommended page is still pending: 101 appears in
        // Recommended in the other tests, so its absence shows the late page was not added to the
        // Movies list.
        strip.getChildAt(2).performClick();
        await(() -> ids(main).containsAll(Arrays.asList("102", "104")));
        assertFalse(ids(main).contains("101"));
    }

    @Test
    public void rowsShowAVideoAGifOneTwoOrManyPicturesEachInItsOwnFrame() {
        MainActivity main = openHome();
        // load pulls page after page until 105 is present, so rows 101 to 105 can all be drawn by
        // index.
        load(main, "105");

        // Each row id carries one kind of media: 104 a video, 105 a GIF, 101 one picture, 102 two,
        // 103 a grid of three.
        assertEquals(View.VISIBLE, row(main, "104").findViewById(R.id.star_video_rl).getVisibility());
        View gif = row(main, "105");
        assertEquals(View.VISIBLE, gif.findViewById(R.id.star_single_img_gif).getVisibility());
        assertEquals(View.GONE, gif.findViewById(R.id.star_single_img).getVisibility());
        // The GIF view must have a controller set, showing that an image request was made for it,
        // not just that it was made visible.
        assertNotNull(((SimpleDraweeView) gif.findViewById(R.id.star_single_img_gif)).getController());
        View one = row(main, "101");
        assertEquals(View.VISIBLE, one.findViewById(R.id.star_single_img).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.star_video_rl).getVisibility());
        assertEquals(View.VISIBLE, row(main, "102").findViewById(R.id.star_double_ll).getVisibility());
        RecyclerView many = row(main, "103").findViewById(R.id.star_grid);
        // The grid's parent is the frame that is shown or hidden, so its visibility is the one
        // checked.
        assertEquals(View.VISIBLE, ((View) many.getParent()).getVisibility());
        assertEquals(3, many.getAdapter().getItemCount());
    }

    @Test
    public void tappingARowOpensThePostItsAuthorItsCommentsOrItsTopic() {
        MainActivity main = openHome();
        load(main, "101");
        View row = row(main, "101");
        // a row bound after it
        row(main, "102");

        row.findViewById(R.id.star_detail).performClick();
        // getNextStartedActivity takes the latest started intent off the queue, so each tap is
        // read off in turn.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
        assertEquals("Alice", detail.getStringExtra("nickname"));
        assertEquals("12", detail.getStringExtra("user"));
        assertTrue(detail.getStringExtra("picture").endsWith("/files/p1.png"));
        assertEquals(1, detail.getStringArrayListExtra("ysImgList").size());
        assertFalse(detail.hasExtra("video"));

        row.findViewById(R.id.star_icon).performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherPersonalActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("12", author.getStringExtra("user"));

        row.findViewById(R.id.ll_comment).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("id"));
        assertTrue(comments.getStringExtra("picture").endsWith("/files/p1.png"));

        TextView title = row.findViewById(R.id.star_title);
        // The title is passed as the failure message; its first clickable span must open
        // TopicActivity with "7" in the user extra.
        assertTrue(title.getText().toString(), title.getText().toString().endsWith(" #音乐"));
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("7", topic.getStringExtra("user"));
    }

    @Test
    public void aPullThatFailsEndsItsSpinnerAndTheNextPullLoads() {
        String me = newMember().get("id").getAsString();
        MainActivity main = openHome();
        // The network is down for the first pull, and awaitAnswers lets its failure arrive before
        // the network returns; the second pull must still bring the new post to the top.
        network(false);
        pull(main, true);
        awaitAnswers();
        network(true);
        String newest = publish(me, "After the outage");
        pull(main, true);
        await(() -> ids(main).get(0).equals(newest));
    }

    @Test
    public void leavingTheAppRightAfterAPullDropsTheAnswersThatComeLater() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the tabs and a first page, so the pull that follows actually sends a request.
        await(() -> tabs(screen.get()) > 0 && ids(screen.get()).size() > 0);
        pull(screen.get(), true);
        // The activity is destroyed before the pull's answer arrives; awaitAnswers then delivers
        // it, and the test passes as long as handling it after destruction throws nothing.
        screen.pause().stop().destroy();
        awaitAnswers();
    }

    @Test
    public void aHomeTabThatTheSystemRecreatesLoadsItsOwnCategoryAgain() {
        List<String> music = new ArrayList<>();
        // Category 7's first page of 15 is the list the home tab must show once it opens.
        for (JsonElement row : post("getItemList2.htm", "id", "7", "pageNo", "1", "pageSize", "15").getAsJsonObject("data").getAsJsonArray("list")) {
            music.add(row.getAsJsonObject().get("id").getAsString());
        }
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // the home tab opens on its second category
        await(() -> tabs(screen.get()) > 0 && ids(screen.get()).equals(music));

        // recreate tears the activity down and builds it again from its saved state; the restored
        // tab must load the same category's list again.
        screen.recreate();
        await(() -> tabs(screen.get()) > 0 && ids(screen.get()).equals(music));
    }

    /**
     * Number of tabs in the strip; zero until the categories have arrived.
     */
    private static int tabs(MainActivity main) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0)).getChildCount();
    }
}
