package com.bm.starin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.starin.views.HorizontalListView;
import com.bm.starin.views.MGridView;
import com.bm.starin.R;

/**
 * Binds the scroll view, the star strip and the category grid of CategoryFragment by resource id.
 */
public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks a view or the view has another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.star_recycler_title = Utils.findRequiredViewAsType(source, R.id.star_recycler_title, "field 'star_recycler_title'", HorizontalListView.class);
    target.star_recycler = Utils.findRequiredViewAsType(source, R.id.star_recycler, "field 'star_recycler'", MGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind() throws rather than clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.star_recycler_title = null;
    target.star_recycler = null;
  }
}
