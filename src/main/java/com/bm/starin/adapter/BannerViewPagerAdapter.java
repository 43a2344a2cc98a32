/*
 * Hands a fixed list of ready-made views to a ViewPager. Each page is the view at that index: it
 * is added to the pager when the page is built and removed when the page is dropped. The view
 * itself serves as the page's key object.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Banner pages: one page per given view, shown as it is (the context is not needed for that).
 */
public class BannerViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public BannerViewPagerAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
