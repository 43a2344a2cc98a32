/*
 * Checks that AppManager's appExit finishes every BaseActivity screen that is still open.
 */
package com.bm.starin;

import static org.junit.Assert.assertTrue;

import com.bm.starin.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Empty hooks, so the screen runs only what BaseActivity itself does when it is created.
     */
    public static class Screen extends BaseActivity {
        @Override
        public void findViews() {
        }

        @Override
        public void init() {
        }

        @Override
        public void addListeners() {
        }
    }

    @Test
    public void appExitFinishesEveryOpenScreen() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();

        // Two screens are open at once, and this one call must finish both of them.
        AppManager.getAppManager().appExit();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
