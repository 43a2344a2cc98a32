/*
 * Butter Knife binding for HomeOtherFragment: the constructor finds the list and empty-text views
 * by id in source and stores them in the fragment's fields, failing if either is missing. unbind
 * clears both fields and forgets the fragment.
 */
package com.bm.starin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;

public class HomeOtherFragment_ViewBinding implements Unbinder {
  private HomeOtherFragment target;

  @UiThread
  public HomeOtherFragment_ViewBinding(HomeOtherFragment target, View source) {
    this.target = target;

    target.gv_custom = Utils.findRequiredViewAsType(source, R.id.gv_custom, "field 'gv_custom'", PullToRefreshListView.class);
    target.star_nothing = Utils.findRequiredViewAsType(source, R.id.star_nothing, "field 'star_nothing'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeOtherFragment target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv_custom = null;
    target.star_nothing = null;
  }
}
