/*
 * Checks the actions on a post's row: like, collect, share, the logged-out case and a refused
 * like. It also checks that the collect buttons of a profile, of the member's own list and of a
 * HomeOtherAdapter row collect the post rather than like it. Each change is confirmed three ways:
 * by the toast, by reading the post back from the server for the logged-in member with item, and
 * by drawing the row again with row. on reads a toggle's state from the colour of its icon.
 */
package com.bm.starin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.activity.AllCardActivity;
import com.bm.starin.activity.MainActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.adapter.HomeOtherAdapter;
import com.bm.starin.bean.HomeOtherBean;
import com.bm.starin.views.LikeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class PostActionsTest extends FeedTest {

    @Test
    public void theLikeOfARowLikesThePostAndASecondTapTakesItBack() {
        // Published by another member, so the post starts with no likes or collects from the
        // member who logs in.
        String id = publish(newMember().get("id").getAsString(), "Like me");
        String me = logIn(newMember());
        MainActivity main = openHome();
        LikeView like = row(main, id).findViewById(R.id.likeView);

        like.performClick();
        // The answer arrives asynchronously, so the test waits for the toast before checking.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.personal_center_hint8) + " +1", toast());
        JsonObject post = item(id, me);
        // pstatus "1" means liked by this member; the count is 1 because the post is new.
        assertEquals("1", post.get("pstatus").getAsString());
        assertEquals(1, post.get("likeCount").getAsInt());
        // Drawing the row again shows the new count and colour, so the list's data changed, not
        // just the tapped view.
        LikeView redrawn = row(main, id).findViewById(R.id.likeView);
        assertEquals("1", redrawn.getText().toString());
        assertEquals(true, on(redrawn));

        // The second tap is on the original view, not the redrawn one; the wait polls the server
        // until pstatus is back to "0".
        like.performClick();
        await(() -> "0".equals(item(id, me).get("pstatus").getAsString()));
        assertEquals(0, item(id, me).get("likeCount").getAsInt());
    }

    @Test
    public void theCollectOfARowCollectsThePostAndASecondTapTakesItBack() {
        String id = publish(newMember().get("id").getAsString(), "Collect me");
        String me = logIn(newMember());
        MainActivity main = openHome();
        LikeView collect = row(main, id).findViewById(R.id.star_collection);

        collect.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.personal_center_hint6) + " +1", toast());
        JsonObject post = item(id, me);
        assertEquals("1", post.get("cstatus").getAsString());
        assertEquals(1, post.get("collectionCount").getAsInt());
        // Collecting must leave pstatus at "0", so it did not also like the post.
        assertEquals("0", post.get("pstatus").getAsString());
        View redrawn = row(main, id);
        assertEquals(true, on(redrawn.findViewById(R.id.star_collection)));
        assertEquals(false, on(redrawn.findViewById(R.id.likeView)));

        collect.performClick();
        await(() -> "0".equals(item(id, me).get("cstatus").getAsString()));
        assertEquals(0, item(id, me).get("collectionCount").getAsInt());
    }

    @Test
    public void sharingShowsThePlatformsAndToastsHowTheShareEnded() {
        MainActivity main = openHome();
        // The first row on screen is used; any post will do for sharing.
        View row = feed(main).getRefreshableView().getChildAt(0);

        row.findViewById(R.id.ll_share).performClick();
        GridView platforms = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class, null);
        // Clicks the first platform, and idle runs the queued main-looper work so the result toast
        // is shown.
        platforms.getAdapter().getView(0, null, platforms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.star_sharing_success), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.ll_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Cancelling the sheet must end in the cancellation toast.
        sheet.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.star_share_cancellation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutALikeOrCollectOpensTheLoginAndARefusedLikeShowsTheServersMessage() {
        MainActivity main = openHome();
        String id = ids(main).get(0);
        // The like count before any taps, kept to show that the refused like changes nothing.
        int likes = item(id, "").get("likeCount").getAsInt();

        row(main, id).findViewById(R.id.likeView).performClick();
        // Logged out, both the like and the collect start the login screen.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row(main, id).findViewById(R.id.star_collection).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A member the server refuses: its message "param_error" is shown as it is, no screen
        // opens and the count stays the same.
        logIn("999999", "Nobody");
        row(main, id).findViewById(R.id.likeView).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("param_error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(likes, item(id, "").get("likeCount").getAsInt());
    }

    @Test
    public void theCollectButtonsOfAProfileOfMyListsAndOfHomeRowsCollectThePostRatherThanLikeIt() {
        String author = newMember().get("id").getAsString();
        String id = publish(author, "Collect me there");
        String me = logIn(newMember());
        // The profile is opened as an avatar tap would open it, with the author's id in the user
        // extra.
        Intent byAvatar = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalActivity.class).putExtra("user", author);
        ListView profile = Robolectric.buildActivity(OtherPersonalActivity.class, byAvatar).setup().get().findViewById(R.id.lv_custom);
        await(() -> profile.getCount() > 0);

        profile.getAdapter().getView(0, null, profile).findViewById(R.id.star_collection).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(profile.getContext().getString(R.string.personal_center_hint6) + " +1", toast());
        assertEquals("1", item(id, me).get("cstatus").getAsString());
        assertEquals("0", item(id, me).get("pstatus").getAsString());

        // Opened with the extras this test uses for the member's collects; tapping collect on the
        // post there takes the collect back.
        Intent myCollects = new Intent(RuntimeEnvironment.getApplication(), AllCardActivity.class).putExtra("which", 1).putExtra("type", "0");
        ListView mine = Robolectric.buildActivity(AllCardActivity.class, myCollects).setup().get().findViewById(R.id.gv_custom);
        await(() -> mine.getCount() > 0);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.star_collection).performClick();
        await(() -> "0".equals(item(id, me).get("cstatus").getAsString()));
        assertEquals("0", item(id, me).get("pstatus").getAsString());

        String home = publish(author, "Collect me at home");
        // The first row of Recommended for this member, parsed into the bean that HomeOtherAdapter
        // takes.
        JsonObject row = post("getItemList2.htm", "id", "39", "memberId", me, "pageNo", "1", "pageSize", "1").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeOtherAdapter rows = new HomeOtherAdapter(host, Collections.singletonList(new Gson().fromJson(row, HomeOtherBean.DataBean.ListBean.class)));
        // Reset so the wait below cannot pick up a toast from earlier in the test.
        ShadowToast.reset();
        rows.getView(0, null, new ListView(host)).findViewById(R.id.star_collection).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.personal_center_hint6) + " +1", toast());
        assertEquals("1", item(home, me).get("cstatus").getAsString());
        assertEquals("0", item(home, me).get("pstatus").getAsString());
    }

    private static String toast() {
        // The toast's view is read as a TextView to get its text.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Whether the toggle shows its "on" colour (grey is off). */
    private static boolean on(LikeView toggle) {
        // Reads the fill colour of the toggle's left icon; anything but the grey counts as on.
        return ((GradientDrawable) toggle.getCompoundDrawables()[0]).getColor().getDefaultColor() != 0xFFBDBDBD;
    }
}
