/*
 * Drives the report, shield and shield-list screens through their own activities and checks the
 * effect both on screen and in the server's answers. Each test logs in a new member, so shields
 * set by one test do not reach the feed that another test reads. Post details are opened through
 * openDetail, and the popup menus are tapped. Each next screen is built from the intent that the
 * previous screen recorded. The private feed helper reads the member's home feed straight from the
 * server, so a shield is proven by an id leaving that list and not by any view.
 */
package com.bm.starin.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.ReportActivity;
import com.bm.starin.activity.SettingActivity;
import com.bm.starin.activity.ShowReportActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Report a post (J11), shield a post or a member (J12), the shield list (J13). */
public class ShieldAndReportTest extends PostScreenTest {

    @Test
    public void aPostIsReportedFromTheDetailsMenuWithTheTextEntered() {
        // openDetail first looks the post up in this member's feed and throws
        // NoSuchElementException if post 101 is not there, so the post must be visible to a new
        // member.
        CardDetailActivity detail = openDetail("101", logIn(newMember()));
        detail.findViewById(R.id.star_repora).performClick();
        popup().findViewById(R.id.popwindow_repora).performClick();
        // The report screen is checked through the intent that the detail started: it must carry
        // type "0" and the post's id before it is built from that same intent.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("0", intent.getStringExtra("type"));
        assertEquals("101", intent.getStringExtra("id"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        TextView content = report.findViewById(R.id.star_content);

        // An empty report is stopped on the client with the first report toast.
        report.findViewById(R.id.star_upload).performClick();
        assertEquals(string(R.string.star_report_toast1), ShadowToast.getTextOfLatestToast());

        content.setText("Not a concert photo");
        report.findViewById(R.id.star_upload).performClick();
        // The send is asynchronous, so the test waits for the box to empty before it reads the
        // success toast.
        await(() -> content.getText().length() == 0);
        assertEquals(string(R.string.star_report_reportok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shieldingAPostOrItsAuthorTakesThemOutOfTheMembersFeed() {
        String me = logIn(newMember());
        // Checking the server's feed first means the assertFalse below proves the shield removed
        // post 102, not that the post was never listed.
        assertTrue(feed(me).contains("102"));
        CardDetailActivity detail = openDetail("102", me);
        detail.findViewById(R.id.star_repora).performClick();
        popup().findViewById(R.id.popwindow_shield).performClick();
        // Polling for the success toast lets the asynchronous shield finish before the feed is
        // read again.
        await(() -> string(R.string.star_shiele_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feed(me).contains("102"));

        assertTrue(feed(me).contains("103"));
        CardDetailActivity leosPost = openDetail("103", me);
        leosPost.findViewById(R.id.star_head).performClick();
        // The profile comes from the intent that the avatar tap recorded and is waited on until
        // its nickname is filled, so its menu acts on a loaded member.
        OtherPersonalActivity leo = loaded(Robolectric.buildActivity(OtherPersonalActivity.class,
                shadowOf(leosPost).getNextStartedActivity()).setup().get(), R.id.star_nickname);
        leo.findViewById(R.id.star_report).performClick();
        popup().findViewById(R.id.popwindow_shield).performClick();
        // The feed is polled rather than read once, because nothing on screen marks when the
        // member shield has finished.
        await(() -> !feed(me).contains("103"));
    }

    @Test
    public void theShieldListFromSettingsOpensAShieldedPostAndUnshieldsAMember() {
        String me = logIn(newMember());
        // Shields are set directly on the server: type "0" with a post id and type "1" with a
        // member id, giving one row on each tab of the list.
        post("shield.htm", "id", "103", "memberId", me, "type", "0");
        post("shield.htm", "id", "20", "memberId", me, "type", "1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.star_shield).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShowReportActivity.class.getName(), open.getComponent().getClassName());
        ShowReportActivity shields = Robolectric.buildActivity(ShowReportActivity.class, open).setup().get();
        ListView rows = ((PullToRefreshListView) shields.findViewById(R.id.star_lv)).getRefreshableView();
        // The adapter exists only after the first page arrives, so null is checked before the
        // count.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View post = rows.getAdapter().getView(0, null, rows);
        assertEquals("Leo", text(post, R.id.user_name));

        // The list holds no picture list of the post; the detail shows the post's three pictures.
        post.findViewById(R.id.ll_content).performClick();
        CardDetailActivity detail = loaded(Robolectric.buildActivity(CardDetailActivity.class,
                shadowOf(shields).getNextStartedActivity()).setup().get(), R.id.star_nickname);
        assertEquals("Leo", text(detail, R.id.star_nickname));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.details_iv2).getVisibility());

        // rl_top_2 switches the list to shielded members, and the wait on the first row's name
        // shows that the switch's reload has arrived.
        shields.findViewById(R.id.rl_top_2).performClick();
        await(() -> "Mia".equals(text(rows.getAdapter().getView(0, null, rows), R.id.user_name)));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_delete).performClick();
        await(() -> rows.getAdapter().getCount() == 0);
        assertEquals(string(R.string.star_shiele_delete_ok), ShadowToast.getTextOfLatestToast());
        // The server's own shield page for type "1" must come back empty, so dropping the row from
        // the adapter alone would not pass.
        assertEquals(0, post("getShieldListPage.htm", "pageNo", "1", "pageSize", "10", "type", "1", "memberId", me)
                .getAsJsonObject("data").getAsJsonArray("shieldList").size());
    }

    @Test
    public void theShieldListAsksForAPageThatFailedAgain() {
        String me = logIn(newMember());
        // Eleven shielded posts are one more than the first page of ten, so a pull-up has exactly
        // one row to add.
        for (String id : new String[]{"101", "102", "103", "104", "105", "106", "201", "202", "203", "204", "205"}) {
            post("shield.htm", "id", id, "memberId", me, "type", "0");
        }
        ShowReportActivity shields = Robolectric.buildActivity(ShowReportActivity.class).setup().get();
        PullToRefreshListView list = shields.findViewById(R.id.star_lv);
        ListView rows = list.getRefreshableView();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        // The pull-up runs offline, and offline waits until its calls have failed. The next pull
        // must ask for the same page again, so the eleventh row arrives only if the failed page
        // was not counted as loaded.
        offline(() -> pull(list, false));
        pull(list, false);
        await(() -> rows.getAdapter().getCount() == 11);
    }

    /** The ids of the posts in the member's home feed. */
    private static List<String> feed(String memberId) {
        List<String> ids = new ArrayList<>();
        // One page of up to 50 rows is read, so a post listed beyond it would look absent.
        for (JsonElement row : post("getItemList2.htm", "id", "39", "pageNo", "1", "pageSize", "50", "memberId", memberId)
                .getAsJsonObject("data").getAsJsonArray("list")) {
            ids.add(row.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }
}
