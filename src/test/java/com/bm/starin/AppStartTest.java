/*
 * Starts the app the way its launcher does and follows it from the splash screen, through a
 * countdown, to MainActivity, then checks each tab, its page and the publish button. Two more
 * tests check that tapping the splash starts MainActivity just once, and that leaving with back
 * starts nothing afterwards. Time moves only by idling the main looper; ServerTest supplies the
 * stub server and the helpers.
 */
package com.bm.starin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.activity.MainActivity;
import com.bm.starin.activity.PublishActivity;
import com.bm.starin.activity.WelcomeActivity;
import com.bm.starin.fragment.CategoryFragment;
import com.bm.starin.fragment.HomeFragment;
import com.bm.starin.fragment.NewsFragment;
import com.bm.starin.fragment.UsersFragment;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as it starts in its host: the manifest's launcher activity with App, against the stub
 * server, on to MainActivity and its tabs.
 */
public class AppStartTest extends ServerTest {

    @Test
    public void theLauncherShowsTheSplashThenMainActivityWithItsFourTabsAndThePublishButton() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class that the manifest names, so this checks that
        // the tests run under App.
        assertTrue(app instanceof App);
        grantPermissions();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must name WelcomeActivity, which the test then builds from it.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ImageView splash = welcome.findViewById(R.id.app_resource1);
        // The server lists one splash per language; it arrives as a bitmap, and the countdown shows.
        // The splash is drawn while the countdown waits its 2 s, which hold no thread.
        await(() -> splash.getDrawable() instanceof BitmapDrawable);
        // The countdown view stays hidden until 2 s of looper time pass.
        assertEquals(View.GONE, welcome.findViewById(R.id.app_resource2).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.app_resource2).getVisibility());

        // Three more seconds, five in all, let the splash start MainActivity and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Robolectric only records started activities, so MainActivity is built here from the
        // captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        JPTabBar tabBar = main.findViewById(R.id.tab_bar);
        ViewPager pager = main.findViewById(R.id.view_pager);
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // The middle view is the publish button, not a tab, so it is left out of the four
            // tabs.
            if (tabBar.getChildAt(i) != tabBar.getMiddleView()) {
                tabs.add(tabBar.getChildAt(i));
            }
        }
        Class<?>[] pages = {HomeFragment.class, CategoryFragment.class, NewsFragment.class, UsersFragment.class};
        String[] words = {"首页", "发现", "消息", "我的"};
        assertEquals(pages.length, tabs.size());
        for (int i = 0; i < pages.length; i++) {
            // Child 1 of each tab is its label, compared with the expected words in tab order.
            TextView word = (TextView) ((ViewGroup) tabs.get(i)).getChildAt(1);
            assertTrue(word.isShown());
            assertEquals(words[i], word.getText().toString());
            tabs.get(i).performClick();
            // Idling runs what the click posted, so the pager has switched before its current item
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem hands back the page at position i, which is checked for its fragment
            // class, visibility and view.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isVisible());
            assertNotNull(page.getView());
        }

        tabBar.getMiddleView().performClick();
        assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheSplashOpensMainActivityOnce() {
        grantPermissions();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        welcome.findViewById(R.id.app_re).performClick();
        // Tap, then idle 5 s, as long as the first test waits; the second check finds no further
        // start, so the tap and the countdown do not both open MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void leavingTheSplashWithBackOpensNothingAfterwards() {
        grantPermissions();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();

        welcome.get().onBackPressed();
        // After back, the activity is paused, stopped and destroyed before time runs on, so the
        // countdown must start nothing once the screen is gone.
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
