/*
 * Checks the post detail screen and its image viewer with Robolectric against the server: the
 * post's content and pictures, like and collect, the share sheet, the intents for pictures,
 * comments and author, the paged comment list, and video, gif and link posts. Each test opens the
 * detail with a freshly logged-in member through openDetail, acts on its views and compares the
 * result with what getItemDetail2.htm returns. The viewer test finds the page on screen through
 * page, which matches a child's left edge against the current item's offset.
 */
package com.bm.starin.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.R;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.activity.ImagesViewerActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.PostCommentActivity;
import com.bm.starin.views.ViewsTest;
import com.bm.starin.views.zoomimage.ImageViewTouch;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The post detail (J8) and its image viewer (J40). */
public class DetailTest extends PostScreenTest {

    @Test
    public void theDetailShowsThePostOfAFeedRowLikesCollectsAndOpensPicturesCommentsAndTheAuthor() {
        String me = logIn(newMember());
        CardDetailActivity detail = openDetail("102", me);

        // The post is read from the server before any tap, so its likeCount is the count before
        // this member's like.
        JsonObject post = post("getItemDetail2.htm", "id", "102", "memberId", me).getAsJsonObject("data").getAsJsonObject("post");
        assertEquals("Mia", text(detail, R.id.star_nickname));
        // Only the start is compared, because the details view may show more than the content.
        assertTrue(text(detail, R.id.star_details).startsWith(post.get("content").getAsString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.details_iv).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.details_iv1).getVisibility());

        // After both taps the server must report pStatus and cStatus as "1" for this member.
        detail.findViewById(R.id.ll_like).performClick();
        detail.findViewById(R.id.star_collection).performClick();
        await(() -> {
            JsonObject data = post("getItemDetail2.htm", "id", "102", "memberId", me).getAsJsonObject("data");
            return "1".equals(data.get("pStatus").getAsString()) && "1".equals(data.get("cStatus").getAsString());
        });
        // the screen shows them once the server has them
        TextView likes = detail.findViewById(R.id.star_like);
        // With a likeCount of 7 before the tap, the screen must show 8, along with the heart
        // drawable on collect.
        await(() -> String.valueOf(post.get("likeCount").getAsInt() + 1).equals(likes.getText().toString())
                && shadowOf(((ImageView) detail.findViewById(R.id.star_collection)).getDrawable()).getCreatedFromResId() == R.mipmap.heart);
        assertEquals(detail.getColor(R.color.viewfinder_mask), likes.getCurrentTextColor());

        // the screen's own answers first: a late one's points toast would cover the share's
        awaitAnswers();
        // Cancelling the share sheet must toast the cancellation string. The main looper is idled
        // so the cancel handling runs first.
        detail.findViewById(R.id.ll_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.star_share_cancellation), ShadowToast.getTextOfLatestToast());

        // Tapping the second picture passes the whole ysImgList to the viewer and starts it at
        // position 1.
        detail.findViewById(R.id.details_iv1).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagesViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(post.getAsJsonArray("ysImgList").size(), viewer.getStringArrayListExtra("selected_pic_view").size());
        assertEquals(1, viewer.getIntExtra("current_position", 0));

        detail.findViewById(R.id.iv_comment).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("102", comments.getStringExtra("id"));

        detail.findViewById(R.id.star_head).performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        assertEquals(OtherPersonalActivity.class.getName(), author.getComponent().getClassName());
        // The author intent carries member id 20 under the extra "user".
        assertEquals("20", author.getStringExtra("user"));
    }

    @Test
    public void theDetailListsThePostsCommentsFourAPageAndAPullUpAsksForTheNextPageUntilItComes() {
        // The comments are seeded before the detail opens. The awaits compare against onServer
        // with 4 and then 8, so the detail is expected to list four a page.
        comments("103", "", 5);
        CardDetailActivity detail = openDetail("103", logIn(newMember()));
        ListView list = detail.findViewById(R.id.star_comment_list);
        await(() -> shown(list).equals(onServer("103", 4)));
        View first = list.getAdapter().getView(0, null, list);
        // A one-comment page gives the first comment the server returns, and the first row must
        // show its user's name.
        JsonObject newest = post("getItemDetail2.htm", "id", "103", "pageNo", "1", "pageSize", "1")
                .getAsJsonObject("data").getAsJsonArray("commentList").get(0).getAsJsonObject();
        assertEquals(newest.getAsJsonObject("user").get("name").getAsString(), text(first, R.id.tv_name));

        PullToRefreshScrollView scroll = detail.findViewById(R.id.scrollView);
        // A pull up fails offline, and the next pull up must ask for the same page again, so eight
        // rows match the server's first eight.
        offline(() -> pull(scroll, false));
        pull(scroll, false);
        await(() -> shown(list).equals(onServer("103", 8)));
    }

    @Test
    public void aVideoPostPlaysInThePlayerAGifPostAnimatesAndALinkPostShowsItsPage() {
        String me = logIn(newMember());
        CardDetailActivity video = openDetail("104", me);
        StandardGSYVideoPlayer player = video.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Child 0 of the player is taken as the VideoView. The last child is the view tapped to
        // start playback.
        VideoView screen = (VideoView) player.getChildAt(0);
        player.getChildAt(player.getChildCount() - 1).performClick();
        assertTrue(shadowOf(screen).getVideoURIString().endsWith("/files/video.mp4"));
        assertTrue(screen.isPlaying());

        CardDetailActivity gif = openDetail("105", me);
        assertEquals(View.VISIBLE, gif.findViewById(R.id.star_iv).getVisibility());
        assertEquals(View.GONE, gif.findViewById(R.id.details_iv).getVisibility());

        CardDetailActivity link = openDetail("106", me);
        WebView page = link.findViewById(R.id.star_web);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, link.findViewById(R.id.star_detail).getVisibility());
        // A link post hides the usual detail and loads its share page in the WebView.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/main/postShare.htm?id=101"));
    }

    @Test
    public void theImageViewerSwipesBetweenThePostsPicturesAndZoomsOnADoubleTap() throws Exception {
        CardDetailActivity detail = openDetail("103", logIn(newMember()));
        detail.findViewById(R.id.details_iv).performClick();
        ImagesViewerActivity viewer = Robolectric.buildActivity(ImagesViewerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_pics_show_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Dragging from 90% to 10% of the width moves the pager from page 0 to page 1.
        ViewsTest.drag(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        ImageViewTouch image = page(pager);
        // Volley hands the loaded images over after a short delay
        await(() -> {
            // Each poll advances the main looper by 100 ms, so the delayed hand-over can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable;
        });
        // The scale is read before the double tap, so growth can be checked. A zoomed image must
        // be able to scroll horizontally.
        float fitted = ViewsTest.scaleOf(image);
        ViewsTest.doubleTap(image, image.getWidth() / 2f, image.getHeight() / 2f);
        assertTrue(ViewsTest.scaleOf(image) > fitted);
        assertTrue(image.canScrollHorizontally(1));

        // a picture stored on the device
        File picture = image("viewed.png", 0x3366cc);
        ArrayList<String> paths = new ArrayList<>(List.of(picture.getPath()));
        ImagesViewerActivity local = Robolectric.buildActivity(ImagesViewerActivity.class,
                new Intent().putStringArrayListExtra("selected_pic_view", paths)).setup().get();
        ImageViewTouch shown = page(local.findViewById(R.id.vp_pics_show_pager));
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
    }

    /** The contents of the comments that the list shows. */
    private static List<String> shown(ListView list) {
        // The detail's rows hold their content in tv_content, unlike the comments page, which uses
        // star_content.
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            contents.add(text(list.getAdapter().getView(i, null, list), R.id.tv_content));
        }
        return contents;
    }

    /** The page the pager shows. */
    private static ImageViewTouch page(ViewPager pager) {
        // A ViewPager lays page n at left n times its width. With a width of 1080 and item 1, the
        // page wanted starts at 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (ImageViewTouch) pager.getChildAt(i);
            }
        }
        // Reaching here means no child sits at the current item's offset.
        throw new AssertionError("no page shown");
    }
}
