/*
 * Drives the comments page and the reply thread with Robolectric against the server, checking both
 * what the screens show and what the server stores after each tap. Screens are reached as a user
 * reaches them. openComments opens the post detail, clicks its comment icon and builds the page
 * from the intent it started, while the reply thread is built from an intent carrying a comment id
 * and a post id. publish types into the shared input and taps send, and find then walks the
 * server's comment lists and each comment's thread until await sees the result. row, shown and
 * awaitToast read the screens back through their adapters and toasts.
 */
package com.bm.starin.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.R;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.activity.CommentInfoActivity;
import com.bm.starin.activity.PostCommentActivity;
import com.bm.starin.activity.ReportActivity;
import com.bm.starin.adapter.CommentInfoAdapter;
import com.bm.starin.adapter.PostCommentAdapter;
import com.bm.starin.bean.CommentInfoBean;
import com.bm.starin.bean.PostCommentBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The comments page of a post (J9) and the reply thread of a comment (J10). */
public class CommentsTest extends PostScreenTest {

    @Test
    public void theCommentsPageShowsCommentsWithTwoRepliesAndTheMoreRowAndTakesACommentAndAReply() {
        // The member id returned here is what the server's records of this member's replies are
        // later compared with.
        String me = logIn(newMember());
        PostCommentActivity page = openComments("101", me);
        ListView list = page.findViewById(R.id.star_lv);

        View bob = row(list, "Great shot!");
        assertEquals("Bob", text(bob, R.id.tv_name));
        assertTrue(text(bob, R.id.tv_time).matches("\\d+"));
        ListView replies = bob.findViewById(R.id.star_clv);
        // The more row's count is taken from the server, so the expected text follows whatever
        // replies the comment has.
        int replyCount = find("101", "Great shot!").get("replyCount").getAsInt();
        // Each row of the nested list is built fresh from the adapter. The name of the member
        // answered shows with a trailing colon in star_name2.
        View first = replies.getAdapter().getView(0, null, replies);
        assertEquals("Alice", text(first, R.id.star_name));
        assertEquals("Bob:", text(first, R.id.star_name2));
        assertEquals("Thanks Bob", text(first, R.id.star_content));
        // Position 2 comes after the two replies shown, and holds the more row in place of a third
        // reply, so its content view is hidden.
        View more = replies.getAdapter().getView(2, null, replies);
        assertEquals(View.VISIBLE, more.findViewById(R.id.star_showmore).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.star_content).getVisibility());
        // The text counts the replies beyond the two shown: with a replyCount of 5 it reads 3.
        assertEquals("查看剩余" + (replyCount - 2) + "条数据", text(more, R.id.star_showmore));
        // Tapping the more row opens the reply thread of comment 301 on post 101.
        replies.performItemClick(more, 2, 2);
        Intent thread = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentInfoActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("301", thread.getStringExtra("id"));
        assertEquals("101", thread.getStringExtra("postId"));

        // System.nanoTime keeps each content unique across runs, so find can match only the
        // comment sent here.
        String comment = "Which row were you in? " + System.nanoTime();
        publish(page, comment);
        await(() -> find("101", comment) != null);
        // A pid of 0 marks a comment on the post itself rather than a reply.
        assertEquals(0, find("101", comment).get("pid").getAsInt());

        // Tapping a row's star_rl opens the popup. Its huifu entry puts the input in reply mode,
        // so the next publish answers that row.
        row(list, "Which band was it?").findViewById(R.id.star_rl).performClick();
        popup().findViewById(R.id.star_comment_huifu).performClick();
        String reply = "The headliner " + System.nanoTime();
        publish(page, reply);
        await(() -> find("101", reply) != null);
        // The reply is stored under the comment it answers, whose id the test expects to be 305.
        assertEquals(305, find("101", reply).get("pid").getAsInt());
        assertEquals(me, find("101", reply).getAsJsonObject("replyUser").get("id").getAsString());
    }

    @Test
    public void aCommentAfterAReplyIsOnThePostAndAReportedCommentIsNamedByItsId() {
        // The head comment is put on the server directly, as member 20, before the page loads, so
        // the page lists it.
        String head = "Where is this? " + System.nanoTime();
        post("addComment1.htm", "id", "103", "memberId", "20", "content", head, "type", "0");
        String me = logIn(newMember());
        PostCommentActivity page = openComments("103", me);
        ListView list = page.findViewById(R.id.star_lv);

        row(list, head).findViewById(R.id.star_rl).performClick();
        popup().findViewById(R.id.star_comment_huifu).performClick();
        String reply = "Iceland " + System.nanoTime();
        publish(page, reply);
        await(() -> find("103", reply) != null);
        // No popup tap comes before this publish, so it checks that reply mode ends after one
        // reply.
        String comment = "Great colours " + System.nanoTime();
        publish(page, comment);
        await(() -> find("103", comment) != null);
        assertEquals(0, find("103", comment).get("pid").getAsInt());

        row(list, head).findViewById(R.id.star_rl).performClick();
        // The popup's jubao entry opens the report screen with type "1" and the server id of the
        // tapped comment.
        popup().findViewById(R.id.star_comment_jubao).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("type"));
        assertEquals(find("103", head).get("id").getAsString(), report.getStringExtra("id"));
    }

    @Test
    public void theServersRefusalsOfACommentShowAsTheirTexts() {
        PostCommentActivity page = openComments("102", logIn(newMember()));
        String same = "Lovely " + System.nanoTime();
        publish(page, same);
        // The first accepted comment toasts the points hint. Only its start is matched, because
        // text may follow the plus sign.
        awaitToast(string(R.string.personal_center_hint9) + " +");
        // Sending the same content a second time must bring the refusal for similar comments.
        publish(page, same);
        awaitToast(string(R.string.star_comment_be_similar));
        // The escaped characters are expected to bring the refusal for expressions.
        publish(page, "Lovely \uD83D\uDE00");
        awaitToast(string(R.string.star_comment_no_expression));
        // For an empty comment the server's own text is shown unchanged.
        publish(page, "");
        awaitToast("param_error");
        // Four more distinct comments (i from 2 to 5) follow the first accepted one, so the next
        // is the sixth distinct one and must bring the too-fast refusal.
        for (int i = 2; i <= 5; i++) {
            publish(page, "Lovely " + i + " " + System.nanoTime());
        }
        publish(page, "One more " + System.nanoTime());
        awaitToast(string(R.string.star_comment_fast));
    }

    @Test
    public void theReplyThreadShowsTheHeadCommentAndItsRepliesAndAnswersTheHeadOrTheReplyPicked() {
        logIn(newMember());
        // as a tap on a reply row of the comments page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentInfoActivity.class)
                .putExtra("id", "301").putExtra("postId", "101");
        // The thread is opened with the same extras the more row puts on its intent.
        CommentInfoActivity thread = loaded(Robolectric.buildActivity(CommentInfoActivity.class, intent).setup().get(), R.id.tv_name);

        assertEquals("Bob", text(thread, R.id.tv_name));
        assertEquals("Great shot!", text(thread, R.id.star_content));
        ListView replies = thread.findViewById(R.id.star_clv);
        // Position 0 holds the head comment itself, so position 1 is the first reply, expected to
        // be Mia's.
        View mia = replies.getAdapter().getView(1, null, replies);
        assertEquals("Mia", text(mia, R.id.star_user_name));
        assertEquals("Agreed", text(mia, R.id.star_content));
        assertTrue(text(mia, R.id.star_time).matches("\\d+"));

        // With no reply picked, publish answers the head comment, so the stored reply names its
        // author Bob as user.
        String toBob = "Great indeed " + System.nanoTime();
        publish(thread, toBob);
        await(() -> find("101", toBob) != null);
        assertEquals("Bob", find("101", toBob).getAsJsonObject("user").get("name").getAsString());
        // the thread lists it once the server has it, as written just now
        assertEquals(string(R.string.now), text(row(replies, toBob), R.id.star_times));

        // Picking Mia's row and then huifu makes Mia the one answered. The stored pid stays 301,
        // the head comment, so replies within a thread hang under its head.
        replies.performItemClick(mia, 1, 1);
        popup().findViewById(R.id.star_comment_huifu).performClick();
        String toMia = "Agreed too " + System.nanoTime();
        publish(thread, toMia);
        await(() -> find("101", toMia) != null);
        assertEquals("Mia", find("101", toMia).getAsJsonObject("user").get("name").getAsString());
        assertEquals(301, find("101", toMia).get("pid").getAsInt());

        // Reporting from a reply row sends that reply's own id, 303.
        replies.performItemClick(mia, 1, 1);
        popup().findViewById(R.id.star_comment_jubao).performClick();
        assertEquals("303", shadowOf(thread).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theCommentsPageAsksForAFailedPageAgainAndAfterACommentShowsPageOneWithIt() {
        // The awaits below compare against onServer with 10 and then 20, so the page is expected
        // to show ten comments at a time.
        comments("105", "", 11);
        CardDetailActivity detail = openDetail("105", logIn(newMember()));
        detail.findViewById(R.id.iv_comment).performClick();
        ActivityController<PostCommentActivity> screen = Robolectric.buildActivity(PostCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        PostCommentActivity page = screen.get();
        ListView list = page.findViewById(R.id.star_lv);
        PullToRefreshScrollView scroll = page.findViewById(R.id.star_sl);
        await(() -> list.getAdapter() != null && shown(list).equals(onServer("105", 10)));

        // A pull down that fails offline must still end the refresh, as settled checks.
        offline(() -> pull(scroll, true));
        assertTrue(settled(scroll));
        // A pull up fails offline and the one after it runs online. The list must then equal the
        // first twenty on the server, with the failed page asked for again and not skipped or
        // doubled.
        offline(() -> pull(scroll, false));
        pull(scroll, false);
        await(() -> shown(list).equals(onServer("105", 20)));

        String comment = "Just now " + System.nanoTime();
        publish(page, comment);
        // After a comment the page reloads from page one: ten rows, the new comment first.
        await(() -> shown(list).equals(onServer("105", 10)) && comment.equals(shown(list).get(0)));

        // Running the activity through destroy must leave it unregistered from the default
        // EventBus.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void theReplyThreadAsksForAFailedPageAgainAndEndsEveryPull() {
        String head = "Encore " + System.nanoTime();
        // The head comment belongs to a new member, and its id from the server is what the thread
        // is opened with.
        post("addComment1.htm", "id", "105", "memberId", newMember().get("id").getAsString(), "content", head, "type", "0");
        String headId = find("105", head).get("id").getAsString();
        comments("105", headId, 11);
        logIn(newMember());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentInfoActivity.class)
                .putExtra("id", headId).putExtra("postId", "105");
        CommentInfoActivity thread = loaded(Robolectric.buildActivity(CommentInfoActivity.class, intent).setup().get(), R.id.tv_name);
        ListView replies = thread.findViewById(R.id.star_clv);
        PullToRefreshScrollView scroll = thread.findViewById(R.id.star_scroll);
        // The thread first lists ten rows. After the failed pull up and its retry it must list
        // eleven.
        await(() -> replies.getAdapter().getCount() == 10);

        offline(() -> pull(scroll, false));
        assertTrue(settled(scroll));
        pull(scroll, false);
        await(() -> replies.getAdapter().getCount() == 11);

        // a comment the server no longer has: its answer ends the pull too
        CommentInfoActivity gone = Robolectric.buildActivity(CommentInfoActivity.class,
                new Intent(intent).putExtra("id", "0")).setup().get();
        PullToRefreshScrollView none = gone.findViewById(R.id.star_scroll);
        // Waiting for the answers before and after the pull makes settled judge the state left by
        // the server's reply, not by a request still pending.
        awaitAnswers();
        pull(none, true);
        awaitAnswers();
        assertTrue(settled(none));
    }

    @Test
    public void aCommentDatedAheadOfTheDeviceClockShowsAsWrittenNow() {
        // Both adapters are built directly with a bare Activity as host, so no screen or server is
        // involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the server's clock a few seconds ahead of the device's
        String rows = "[" + dated(System.currentTimeMillis() + 5_000) + "]";
        View comment = new PostCommentAdapter(new Gson().fromJson(rows,
                new TypeToken<List<PostCommentBean.DataBean.CommentListBean>>() {}.getType()), host, "101").getView(0, null, null);
        assertEquals(string(R.string.now), text(comment, R.id.tv_times));
        View reply = new CommentInfoAdapter(new Gson().fromJson(rows,
                new TypeToken<List<CommentInfoBean.DataBean.CommentListBean>>() {}.getType()), host).getView(0, null, null);
        assertEquals(string(R.string.now), text(reply, R.id.star_times));
    }

    /** A comment or reply as both the comments page and the reply thread read it. */
    private static String dated(long createDate) {
        // The JSON holds every field both bean types are read from here, including an empty
        // replyComment array and both user objects.
        return "{\"id\":\"1\",\"type\":\"1\",\"content\":\"Hi\",\"createDate\":\"" + createDate + "\",\"replyComment\":[],"
                + "\"user\":{\"name\":\"Bob\"},\"replyUser\":{\"name\":\"Mia\"}}";
    }

    /** The contents of the comments that the comments page lists. */
    private static List<String> shown(ListView list) {
        // Each row is built fresh with getView and read through star_content, so positions off
        // screen count too.
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            contents.add(text(list.getAdapter().getView(i, null, list), R.id.star_content));
        }
        return contents;
    }

    /** The comments page as the detail's comment icon opens it, loaded. */
    private static PostCommentActivity openComments(String postId, String memberId) {
        // The detail is opened and its comment icon tapped, so the page receives exactly the
        // intent the detail builds.
        CardDetailActivity detail = openDetail(postId, memberId);
        detail.findViewById(R.id.iv_comment).performClick();
        PostCommentActivity page = loaded(Robolectric.buildActivity(PostCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get(), R.id.star_name);
        ListView list = page.findViewById(R.id.star_lv);
        // The list's adapter is set only when the first answer arrives, so callers get the page
        // only after that.
        await(() -> list.getAdapter() != null);
        return page;
    }

    private static void publish(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.star_comment_content)).setText(text);
        screen.findViewById(R.id.star_publish_content).performClick();
    }

    private static void awaitToast(String start) {
        await(() -> {
            // No toast yet counts as not matched, so await keeps polling.
            if (ShadowToast.getLatestToast() == null) {
                return false;
            }
            // A toast may carry its text directly, or only through a custom TextView view. The
            // latter is read when the shadow has no text.
            String text = ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                    : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
            return text.startsWith(start);
        });
    }

    /** The comment list's row whose content is the text given. */
    private static View row(ListView list, String content) {
        // A one-element array holds the row, because the lambda cannot assign a local. Rows are
        // rebuilt on each poll until one with the content appears.
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                row[0] = list.getAdapter().getView(i, null, list);
                if (content.equals(text(row[0], R.id.star_content))) {
                    return true;
                }
            }
            return false;
        });
        // The row returned is the last one built, which is the matching one once await returns.
        return row[0];
    }

    /** The server's comment on a post, or reply to one of its comments, with that content; or null. */
    private static JsonObject find(String postId, String content) {
        // A page size of 100 fetches the post's comments in one request. Each comment's thread is
        // then fetched, so replies are searched as well as comments.
        for (JsonElement c : post("getItemDetail2.htm", "id", postId, "pageNo", "1", "pageSize", "100")
                .getAsJsonObject("data").getAsJsonArray("commentList")) {
            String id = c.getAsJsonObject().get("id").getAsString();
            for (JsonElement r : post("getReplyDetail.htm", "id", id, "pageNo", "1", "pageSize", "100")
                    .getAsJsonObject("data").getAsJsonArray("commentList")) {
                if (content.equals(r.getAsJsonObject().get("content").getAsString())) {
                    // the thread holds the comment itself first, without its reply count
                    return r.getAsJsonObject().get("id").getAsString().equals(id) ? c.getAsJsonObject() : r.getAsJsonObject();
                }
            }
        }
        // Null tells await callers that the server does not have the content yet.
        return null;
    }
}
