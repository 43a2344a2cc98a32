package com.bm.starin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bm.starin.R;

/**
 * Binds the message list and its placeholder of NewsFragment by resource id.
 */
public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks a view or the view has another type.
    target.gv_custom = Utils.findRequiredViewAsType(source, R.id.gv_custom, "field 'gv_custom'", PullToRefreshGridView.class);
    target.news_defalut_tv = Utils.findRequiredViewAsType(source, R.id.news_defalut_tv, "field 'news_defalut_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind() throws rather than clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv_custom = null;
    target.news_defalut_tv = null;
  }
}
