/*
 * Checks that tapping the detail area of the special rows 201 to 205 starts the screen each row
 * points to, with the extras that screen reads. Row 201 goes to the login screen until a member is
 * logged in. The goods intent is also used to build GoodsDetailsActivity, to show that its extras
 * are enough for the screen to display the server's name and price.
 */
package com.bm.starin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bm.starin.R;
import com.bm.starin.activity.GoodsDetailsActivity;
import com.bm.starin.activity.MainActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.TopicActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.activity.WebViewActiviy;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JumpTest extends FeedTest {

    @Test
    public void jumpRowsOpenAProfileAPageTheGoodsOrATopicWithTheExtrasThoseScreensRead() {
        MainActivity main = openHome();
        load(main, "205");

        // Logged out, the profile row opens the login screen instead; after logIn the same tap
        // opens the author's profile.
        Intent login = tap(main, "201");
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(newMember());
        Intent profile = tap(main, "201");
        assertEquals(OtherPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("20", profile.getStringExtra("user"));

        Intent page = tap(main, "202");
        assertEquals(WebViewActiviy.class.getName(), page.getComponent().getClassName());
        // The page address is built from the stub server's root, and the flag tells the web view
        // which kind of link it is.
        assertEquals(server.root() + "activity.htm", page.getStringExtra("jumpLike"));
        assertEquals("H5", page.getStringExtra("flag"));

        Intent goods = tap(main, "203");
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("19", goods.getStringExtra("id"));
        // The goods screen is built from the very intent the row started, so the extras alone must
        // be enough for it.
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, goods).setup().get();
        assertEquals(goods.getStringExtra("itemName"), text(details, R.id.star_title));
        assertEquals(post("getGoodsDetail.htm", "id", "19").getAsJsonObject("data").getAsJsonObject("goods").get("prc").getAsString(),
                text(details, R.id.star_integral));

        Intent topic = tap(main, "204");
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("9", topic.getStringExtra("user"));

        Intent link = tap(main, "205");
        assertEquals(WebViewActiviy.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("jumpLike").endsWith("/main/goodsShare.html?id=20"));
        assertEquals("WAILIAN", link.getStringExtra("flag"));
    }

    /**
     * Clicks the row's detail area and returns the intent that the click started.
     */
    private static Intent tap(MainActivity main, String id) {
        row(main, id).findViewById(R.id.star_detail).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
