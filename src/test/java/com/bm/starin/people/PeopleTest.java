/*
 * Tests for the discover tab, topic pages, another member's profile, the star list and both
 * messages screens, run against the test server. Data is seeded first through post(), such as
 * comments, likes, collects and publications. Then the screens are built, tapped and awaited, and
 * the tests check texts, counts and the intent each tap starts. The helpers select a MainActivity
 * page while skipping the tab bar's middle view, map adapter positions to child rows, collect row
 * texts and create a comment and return its id. The paging tests route AsyncTask work through a
 * PausedExecutorService, so a screen's delayed load runs only when tasks.runAll() is called.
 */
package com.bm.starin.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.starin.R;
import com.bm.starin.ServerTest;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.activity.MainActivity;
import com.bm.starin.activity.NewsActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.StarListActivity;
import com.bm.starin.activity.TopicActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.activity.WalletActivity;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.views.ViewsTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The discover tab, topics, another member's profile, the star list and the messages. */
public class PeopleTest extends ServerTest {

    /** The member comments on Leo's post 103 (earning points), then the id of that comment. */
    private static String comment(String member, String content) {
        // Type "0" with no pid posts a top-level comment. A reply uses type "1" and a pid, as in
        // the messages tests.
        post("addComment1.htm", "id", "103", "memberId", member, "content", content, "type", "0");
        // A page size of 1000 brings every comment on post 103 into one answer, so the search does
        // not depend on paging.
        for (JsonElement c : post("getItemDetail2.htm", "id", "103", "pageSize", "1000").getAsJsonObject("data")
                .getAsJsonArray("commentList")) {
            // The first comment by this member in list order is returned. The tests pass fresh
            // members, which have only one comment.
            if (member.equals(c.getAsJsonObject().get("userId").getAsString())) {
                return c.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no comment");
    }

    private static Intent next(Activity activity) {
        // This does not wait. It returns null when no activity was started, which the tests check
        // with assertNull.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment tab(MainActivity main, int index) {
        JPTabBar tabBar = main.findViewById(R.id.tab_bar);
        ViewPager pager = main.findViewById(R.id.view_pager);
        int seen = 0;
        // Only children other than the middle view are counted. For example, if the middle view is
        // the third child, index 2 clicks the fourth child.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            // Because of the short-circuit &&, seen grows only for children that are not the
            // middle view.
            if (tab != tabBar.getMiddleView() && seen++ == index) {
                tab.performClick();
            }
        }
        // The adapter returns the fragment for that page, creating it if needed, so its view can
        // be read after the click.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static ViewGroup row(AdapterView<?> list, int index) {
        // Only laid-out rows are children, so the first visible position is subtracted to turn an
        // adapter index into a child index.
        return (ViewGroup) list.getChildAt(index - list.getFirstVisiblePosition());
    }

    /** The rows' texts of one view, in order. */
    private static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows that are laid out are read, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    @Test
    public void theDiscoverTabListsStarsAndTopicsAndOpensAProfileATopicAndTheStarList() {
        logIn("13", "Bob");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = tab(main, 1).getView();
        AdapterView<?> stars = page.findViewById(R.id.star_recycler_title);
        AdapterView<?> topics = page.findViewById(R.id.star_recycler);
        // Both lists must be laid out with four cells before the cells are read.
        await(() -> stars.getChildCount() == 4 && topics.getChildCount() == 4);

        assertEquals("Mia", text(stars.getChildAt(0), R.id.star_name));
        // The fourth star cell is "More", which opens the star list instead of a profile.
        assertEquals("More", text(stars.getChildAt(3), R.id.star_name));
        assertEquals("Music", text(topics.getChildAt(0), R.id.star_name));

        stars.getChildAt(0).findViewById(R.id.civ_customization).performClick();
        Intent profile = next(main);
        assertEquals(OtherPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("20", profile.getStringExtra("user"));
        stars.getChildAt(3).findViewById(R.id.civ_customization).performClick();
        assertEquals(StarListActivity.class.getName(), next(main).getComponent().getClassName());
        topics.getChildAt(0).findViewById(R.id.civ_customization).performClick();
        Intent topic = next(main);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // The topic screen takes the topic id in the "user" extra.
        assertEquals("7", topic.getStringExtra("user"));
    }

    @Test
    public void aTopicShowsItsPostsAndSubscribingTogglesItsStatusAndCount() {
        logIn("13", "Bob");
        // The sStatus in the answer, "1" meaning subscribed, fixes which label and which count
        // change the taps below must produce.
        boolean subscribed = "1".equals(post("subscribe.htm", "categoryId", "7", "memberId", "13", "type", "0")
                .getAsJsonObject("data").get("sStatus").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("user", "7");
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        AdapterView<?> grid = topic.findViewById(R.id.gv_custom);
        await(() -> grid.getChildCount() > 0);
        assertEquals("# 音乐", text(topic, R.id.card_name));
        // The shown post count equals the number of posts in the grid.
        assertEquals(String.valueOf(grid.getCount()), text(topic, R.id.star_card_number));
        int count = Integer.parseInt(text(topic, R.id.star_subscribe_number));

        topic.findViewById(R.id.star_subscribe).performClick();
        String now = string(subscribed ? R.string.subscribe : R.string.subscribed);
        await(() -> now.equals(text(topic, R.id.star_follow)));
        // another visit shows the new status and count
        TopicActivity again = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // A new screen must show the count changed by one. For example, 5 becomes 4 when the
        // member was subscribed, and 6 when not.
        await(() -> String.valueOf(count + (subscribed ? -1 : 1)).equals(text(again, R.id.star_subscribe_number)));
        assertEquals(now, text(again, R.id.star_follow));
        again.findViewById(R.id.star_subscribe).performClick();
        // A second tap flips the label back.
        await(() -> !now.equals(text(again, R.id.star_follow)));

        row(grid, 0).findViewById(R.id.star_picture).performClick();
        Intent detail = next(topic);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped post's id and a non-null image list.
        assertEquals(((StarListBean) grid.getItemAtPosition(0)).id, detail.getStringExtra("id"));
        assertNotNull(detail.getStringArrayListExtra("ysImgList"));
    }

    @Test
    public void aProfileShowsTheMemberAndFollowingTogglesTheButtonAndTheFansOnTheOpenTabAndShieldsTheMember() {
        // A fresh viewer does not yet follow or shield member 40, so both toggles start from a
        // known state.
        String viewer = logIn(newMember());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalActivity.class).putExtra("user", "40");
        OtherPersonalActivity profile = Robolectric.buildActivity(OtherPersonalActivity.class, intent).setup().get();
        await(() -> "Kai".equals(text(profile, R.id.star_nickname)));
        int fans = Integer.parseInt(text(profile, R.id.star_fans_number));

        profile.findViewById(R.id.ll_comment).performClick();
        awaitAnswers(); // the follow status and the pages asked for before the tap
        profile.findViewById(R.id.star_follow).performClick();
        // Following raises the fan count by exactly one on the open screen.
        await(() -> Integer.parseInt(text(profile, R.id.star_fans_number)) == fans + 1);
        assertEquals(string(R.string.following), text(profile, R.id.star_follow));
        // following leaves the comments tab open
        assertEquals(View.VISIBLE, profile.findViewById(R.id.c_comment).getVisibility());
        profile.findViewById(R.id.star_follow).performClick();
        await(() -> Integer.parseInt(text(profile, R.id.star_fans_number)) == fans);
        assertEquals(string(R.string.follow), text(profile, R.id.star_follow));

        profile.findViewById(R.id.star_report).performClick();
        popup().findViewById(R.id.popwindow_shield).performClick();
        await(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh viewer's shield list holds only member 40, so its first entry is checked.
        assertEquals("40", post("getShieldListPage.htm", "memberId", viewer, "type", "1").getAsJsonObject("data")
                .getAsJsonArray("shieldList").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void aProfilePullsUpPageTwoOfTheTabItSwitchedBackTo() {
        String author = newMember().get("id").getAsString();
        // Eleven posts overflow a first page of ten, which leaves one post for the pull-up.
        for (int i = 0; i < 11; i++) {
            publish(author, "Page through me " + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalActivity.class).putExtra("user", author);
        OtherPersonalActivity profile = Robolectric.buildActivity(OtherPersonalActivity.class, intent).setup().get();
        PullToRefreshBase<?> scroll = profile.findViewById(R.id.scrollView);
        ListView posts = profile.findViewById(R.id.lv_custom);
        awaitAnswers();
        assertEquals(10, posts.getCount());
        pull(scroll, false);
        await(() -> posts.getCount() == 11);

        // Switching to comments and back must reset the posts tab to page one, not keep the eleven
        // rows.
        profile.findViewById(R.id.ll_comment).performClick();
        awaitAnswers();
        profile.findViewById(R.id.ll_card).performClick();
        awaitAnswers();
        assertEquals(10, posts.getCount());
        pull(scroll, false);
        await(() -> posts.getCount() == 11);
    }

    @Test
    public void theStarListFromTheDiscoverTabFollowsAStar() {
        logIn("13", "Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarListActivity.class);
        StarListActivity list = Robolectric.buildActivity(StarListActivity.class, intent).setup().get();
        PullToRefreshBase<?> lists = list.findViewById(R.id.star_lists);
        AdapterView<?> rows = (AdapterView<?>) lists.getRefreshableView();
        // The wait lasts until the last row is Yuna, the star that is followed.
        await(() -> rows.getChildCount() > 0 && "Yuna".equals(text(row(rows, rows.getCount() - 1), R.id.user_name)));
        ViewGroup yuna = row(rows, rows.getCount() - 1);
        String label = text(yuna, R.id.star_follow);
        String fans = text(yuna, R.id.star_fans_num);

        yuna.findViewById(R.id.star_re).performClick();
        await(() -> !label.equals(text(row(rows, rows.getCount() - 1), R.id.star_follow)));
        // The fan count on the row changes along with the label.
        assertNotEquals(fans, text(row(rows, rows.getCount() - 1), R.id.star_fans_num));
        row(rows, rows.getCount() - 1).findViewById(R.id.star_re).performClick();
        await(() -> label.equals(text(row(rows, rows.getCount() - 1), R.id.star_follow)));
        // A second tap restores both the label and the fan count.
        assertEquals(fans, text(row(rows, rows.getCount() - 1), R.id.star_fans_num));
    }

    @Test
    public void theMessagesTabWordsLikesCollectsAndCommentsAndOpensThePost() {
        JsonObject member = newMember();
        String fan = member.get("id").getAsString();
        String name = member.get("name").getAsString();
        for (String endpoint : new String[]{"praiseItem.htm", "collectItem.htm"}) {
            post(endpoint, "id", "103", "memberId", fan);
            post(endpoint, "id", "103", "memberId", fan);
        }
        // nanoTime makes the content unique, so indexOf finds this comment's row and no older one.
        String content = "Nice trip " + System.nanoTime();
        comment(fan, content);
        // Leo, member 21, is the author of post 103 and receives the messages.
        logIn("21", "Leo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = tab(main, 2).getView();
        // gv_custom is the pull-to-refresh wrapper, and the rows are in its refreshable view.
        AdapterView<?> rows = (AdapterView<?>) ((PullToRefreshBase<?>) page.findViewById(R.id.gv_custom)).getRefreshableView();
        await(() -> texts(rows, R.id.star_reason).contains(content));

        List<String> reasons = texts(rows, R.id.star_reason);
        assertTrue(reasons.contains(string(R.string.collection_post)));
        // A likes row reads as the fan's name, the fixed characters around a count of one or more
        // digits, then the praise_post string. For example, one fan shows a count of 1.
        assertTrue(reasons.stream().anyMatch(r -> r.matches(name + "等\\d+人" + string(R.string.praise_post))));
        int commented = reasons.indexOf(content);
        assertEquals(name, text(rows.getChildAt(commented), R.id.star_name));
        // A comment message shows the one point it earned.
        assertEquals("+1", text(rows.getChildAt(commented), R.id.star_integral));

        rows.getChildAt(commented).findViewById(R.id.star_rl).performClick();
        Intent detail = next(main);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
        // The "user" extra carries the post's author, member 21.
        assertEquals("21", detail.getStringExtra("user"));
    }

    @Test
    public void theOlderMessagesScreenFromTheWalletListsMessagesAndOpensTheTappedPost() {
        // a points message for the member's comment, then a reply to it
        String member = logIn(newMember());
        String other = newMember().get("id").getAsString();
        String reply = "Thanks " + System.nanoTime();
        // This posts a reply to the member's comment, so the member gets a reply message besides
        // the comment's points message.
        post("addComment1.htm", "id", "103", "memberId", other, "content", reply, "type", "1",
                "pid", comment(member, "Nice trip " + System.nanoTime()));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        tapShown(wallet.findViewById(R.id.star_news));
        Intent intent = next(wallet);
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        AdapterView<?> rows = (AdapterView<?>) ((PullToRefreshBase<?>) news.findViewById(R.id.gv_custom)).getRefreshableView();
        // Two rows are expected: the reply and the points message.
        await(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList(reply, ""), texts(rows, R.id.star_reason));
        // The points row has an empty reason and the award title.
        assertEquals(string(R.string.award), text(rows.getChildAt(1), R.id.star_title));
        rows.getChildAt(0).findViewById(R.id.star_rl).performClick();
        Intent detail = next(news);
        assertEquals("103", detail.getStringExtra("id"));

        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
        await(() -> "Leo".equals(text(card, R.id.star_nickname)));

        // the messages screen's bar opens the wallet again
        tapShown(news.findViewById(R.id.star_wallet));
        assertEquals(WalletActivity.class.getName(), next(news).getComponent().getClassName());
    }

    @Test
    public void theMessagesTabAndTheOlderScreenShownAgainListPageOneOnceAndPullUpPageTwo() {
        String member = logIn(newMember());
        String comment = comment(member, "Nice trip " + System.nanoTime());
        // with the comment's points message, eleven messages
        for (int i = 0; i < 10; i++) {
            post("addComment1.htm", "id", "103", "memberId", newMember().get("id").getAsString(), "content", "Thanks " + i,
                    "type", "1", "pid", comment);
        }
        PausedExecutorService tasks = new PausedExecutorService();
        // AsyncTasks now wait in the paused executor until runAll, so the older screen's delayed
        // load runs at a point the test chooses.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pagesFromPageOneWhenShownAgain(main, tab(main.get(), 2).getView().findViewById(R.id.gv_custom), tasks);
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        pagesFromPageOneWhenShownAgain(news, news.get().findViewById(R.id.gv_custom), tasks);
    }

    /** Ten of the eleven messages, then the eleventh by a pull-up; shown again, the same. */
    private static void pagesFromPageOneWhenShownAgain(ActivityController<?> screen, PullToRefreshBase<?> grid,
            PausedExecutorService tasks) {
        AdapterView<?> rows = (AdapterView<?>) grid.getRefreshableView();
        // The first pass checks the first showing, and the second pass checks the screen after it
        // is shown again.
        for (int shown = 0; shown < 2; shown++) {
            if (shown > 0) {
                // A full leave-and-return lifecycle makes the screen reload.
                screen.pause().stop().restart().start().resume();
            }
            tasks.runAll(); // the older screen's delayed load
            awaitAnswers();
            // Exactly ten rows shows the list restarted at page one. If page one were appended
            // again, there would be twenty rows.
            assertEquals(10, rows.getCount());
            pull(grid, false);
            await(() -> rows.getCount() == 11);
        }
    }

    @Test
    public void aRefusedMessagesPullEndsItsRefreshOnTheTabAndTheOlderScreen() {
        logIn("999999", "Nobody"); // a member the server does not know
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshBase<?> tab = tab(main, 2).getView().findViewById(R.id.gv_custom);
        PullToRefreshBase<?> older = Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.gv_custom);
        // The delayed loads run and are answered before the toasts are counted, so their refusals
        // are not counted.
        tasks.runAll();
        awaitAnswers();
        for (PullToRefreshBase<?> grid : Arrays.asList(tab, older)) {
            int toasts = ShadowToast.shownToastCount();
            pull(grid, true);
            awaitAnswers();
            // a second pull, which a refresh that never ended would ignore
            pull(grid, true);
            awaitAnswers();
            // Two more toasts shows both pulls were sent, so the refused pull ended its refresh.
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void systemMessagesOpenNothingAndLoggedOutShowsThePlaceholder() {
        String member = logIn(newMember());
        post("praiseItem.htm", "id", "103", "memberId", member);
        post("praiseItem.htm", "id", "103", "memberId", member);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = tab(main, 2).getView();
        AdapterView<?> rows = (AdapterView<?>) ((PullToRefreshBase<?>) page.findViewById(R.id.gv_custom)).getRefreshableView();
        // The two likes give one system message row.
        await(() -> rows.getChildCount() == 1);
        assertEquals(string(R.string.award), text(rows.getChildAt(0), R.id.star_title));
        assertEquals("+1", text(rows.getChildAt(0), R.id.star_integral));
        // a finger's taps, which views that are not clickable ignore
        ViewsTest.tap(rows.getChildAt(0).findViewById(R.id.star_ll), 1, 1);
        ViewsTest.tap(rows.getChildAt(0), 1, 1);
        // Idling the main looper runs any click posted by the taps before the test checks for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(main));

        // An empty id and name stand for a logged-out user.
        logIn("", "");
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        View placeholder = tab(out, 2).getView();
        // Logged out, the tab shows its placeholder text and hides the list.
        assertEquals(View.VISIBLE, placeholder.findViewById(R.id.news_defalut_tv).getVisibility());
        assertEquals(View.GONE, placeholder.findViewById(R.id.gv_custom).getVisibility());
    }

    @Test
    public void loggedOutTopicsProfilesAndStarsAskForALoginAndAServerRefusalIsToasted() {
        logIn("", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("user", "8");
        ActivityController<TopicActivity> topicScreen = Robolectric.buildActivity(TopicActivity.class, intent).setup();
        TopicActivity topic = topicScreen.get();
        await(() -> "# 电影".equals(text(topic, R.id.card_name)));
        // no status query is sent without a member, so the server has no refusal to show
        assertNull(ShadowToast.getTextOfLatestToast());
        topic.findViewById(R.id.star_subscribe).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(topic).getComponent().getClassName());

        OtherPersonalActivity profile = Robolectric.buildActivity(OtherPersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPersonalActivity.class).putExtra("user", "20")).setup().get();
        await(() -> "Mia".equals(text(profile, R.id.star_nickname)));
        profile.findViewById(R.id.star_follow).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(profile).getComponent().getClassName());

        ActivityController<StarListActivity> listScreen = Robolectric.buildActivity(StarListActivity.class).setup();
        StarListActivity list = listScreen.get();
        AdapterView<?> rows = (AdapterView<?>) ((PullToRefreshBase<?>) list.findViewById(R.id.star_lists)).getRefreshableView();
        await(() -> rows.getChildCount() > 0);
        // The last row's follow tap opens login instead of following.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.star_re).performClick();
        assertEquals(UserLoginActivity.class.getName(), next(list).getComponent().getClassName());

        // logged in there and back, the taps subscribe and follow
        logIn(newMember());
        topicScreen.pause().stop().restart().start().resume();
        topic.findViewById(R.id.star_subscribe).performClick();
        // A null intent means the tap no longer opened login.
        assertNull(next(topic));
        await(() -> string(R.string.subscribed).equals(text(topic, R.id.star_follow)));
        listScreen.pause().stop().restart().start().resume();
        String label = text(rows.getChildAt(rows.getChildCount() - 1), R.id.star_follow);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.star_re).performClick();
        assertNull(next(list));
        await(() -> !label.equals(text(rows.getChildAt(rows.getChildCount() - 1), R.id.star_follow)));

        // Topic 999 does not exist, and the expected toast is the literal text "param_error", not
        // a string resource.
        Robolectric.buildActivity(TopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("user", "999")).setup();
        await(() -> "param_error".equals(ShadowToast.getTextOfLatestToast()));
        awaitAnswers(); // logged in, the screen also asks for its status
    }
}
