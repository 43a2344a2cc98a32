/*
 * Checks, under Robolectric, when BaseFragment calls its two hooks: the view is set up once on
 * creation, and the lazy load runs only once the fragment is both created and visible.
 * CountingFragment counts each hook call, add attaches one to a fresh activity with a chosen
 * visibility hint, and each test reads the counters afterwards.
 */
package com.bm.starin.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Does nothing in its hooks but count their calls, so the tests see how often BaseFragment
     * invokes each one.
     */
    public static class CountingFragment extends BaseFragment {
        int initViews;
        int lazyLoads;

        @Override
        protected int setContentView() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            initViews++;
        }

        @Override
        protected void lazyLoad() {
            lazyLoads++;
        }
    }

    private CountingFragment add(boolean visible) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        // The hint is set before the transaction, so it is already in force when the view is
        // created.
        fragment.setUserVisibleHint(visible);
        // commitNow runs the transaction at once, so the view exists and the counters are settled
        // when add returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pagerFragmentLoadsOnceWhenFirstShown() {
        CountingFragment fragment = add(false);
        assertEquals(1, fragment.initViews);
        assertEquals(0, fragment.lazyLoads);

        // Shown, hidden and shown again: the count must stay at one, so only the first time
        // visible loads.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);

        assertEquals(1, fragment.lazyLoads);
    }

    @Test
    public void fragmentOutsideAPagerLoadsWhenItsViewIsCreated() {
        assertEquals(1, add(true).lazyLoads);
    }
}
