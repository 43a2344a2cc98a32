package com.bm.starin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.starin.views.MyViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.bm.starin.R;

/**
 * Binds the tab strip, the pager and the two list-type buttons of HomeFragment by resource id.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks a view or the view has another type.
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", SlidingTabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", MyViewPager.class);
    target.star_double = Utils.findRequiredViewAsType(source, R.id.star_double, "field 'star_double'", ImageView.class);
    target.star_single = Utils.findRequiredViewAsType(source, R.id.star_single, "field 'star_single'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind() throws rather than clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.view_pager = null;
    target.star_double = null;
    target.star_single = null;
  }
}
