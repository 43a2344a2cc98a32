/*
 * Looks up the two views of HomeRecommendFragment in the inflated layout and assigns them to its
 * fields, then clears those fields on unbind.
 */
package com.bm.starin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bm.starin.R;

public class HomeRecommendFragment_ViewBinding implements Unbinder {
  private HomeRecommendFragment target;

  @UiThread
  public HomeRecommendFragment_ViewBinding(HomeRecommendFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has a different type, and the error
    // message names the field.
    target.gv_custom = Utils.findRequiredViewAsType(source, R.id.gv_custom, "field 'gv_custom'", PullToRefreshGridView.class);
    target.star_nothing = Utils.findRequiredViewAsType(source, R.id.star_nothing, "field 'star_nothing'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecommendFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv_custom = null;
    target.star_nothing = null;
  }
}
