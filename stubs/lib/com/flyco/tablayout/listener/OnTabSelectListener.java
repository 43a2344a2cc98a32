// Stand-in for FlycoTabLayout's OnTabSelectListener (not served): told of taps on the tabs.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tab other than the current one was tapped. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
