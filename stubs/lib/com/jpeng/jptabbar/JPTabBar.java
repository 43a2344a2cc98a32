// Stand-in for JPTabBar (not served): a bottom bar with one tab per title, each showing its normal or
// selected icon, and a clickable middle view between the two halves. A tap switches the container
// ViewPager's page and the bar follows the pager.
package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JPTabBar extends LinearLayout {
    private String[] titles = new String[0];
    private int[] selectedIcons = new int[0];
    private int[] normalIcons = new int[0];
    private final TextView middleView;
    private LinearLayout[] tabs = new LinearLayout[0];
    private int selectedTab;
    private ViewPager container;

    private final ViewPager.OnPageChangeListener follower = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectedTab = position;
            updateTabs();
        }
    };

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        middleView = new TextView(context);
        middleView.setText("+");
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        middleView.setTextColor(Color.DKGRAY);
        middleView.setGravity(Gravity.CENTER);
        middleView.setClickable(true);
    }

    public JPTabBar setTitles(String... titles) {
        this.titles = titles;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        this.selectedIcons = icons;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        this.normalIcons = icons;
        return this;
    }

    /** Builds the tabs from the titles and icons set before. */
    public void generate() {
        removeAllViews();
        tabs = new LinearLayout[titles.length];
        for (int i = 0; i < titles.length; i++) {
            if (i == (titles.length + 1) / 2) {
                addView(middleView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            title.setVisibility(TextUtils.isEmpty(titles[i]) ? GONE : VISIBLE);
            tab.addView(title);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(index);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
        updateTabs();
    }

    /** Selects tab index and shows the matching page of the container. */
    public void setSelectTab(int index) {
        selectedTab = index;
        if (container != null && container.getCurrentItem() != index) {
            container.setCurrentItem(index, false);
        }
        updateTabs();
    }

    /** Tabs switch pager's pages, and a page change (e.g. a swipe) moves the selection. */
    public void setContainer(ViewPager pager) {
        if (container != null) {
            container.removeOnPageChangeListener(follower);
        }
        container = pager;
        pager.addOnPageChangeListener(follower);
        setSelectTab(pager.getCurrentItem());
    }

    /** The clickable slot between the two halves of the tabs. */
    public View getMiddleView() {
        return middleView;
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == selectedTab;
            int[] icons = selected ? selectedIcons : normalIcons;
            ImageView icon = (ImageView) tabs[i].getChildAt(0);
            if (i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            tabs[i].setSelected(selected);
            ((TextView) tabs[i].getChildAt(1)).setTextColor(selected ? Color.BLACK : Color.GRAY);
        }
    }
}
