/*
 * Connects each @BindView field of PublishFragment to its view in the inflated layout, and
 * releases those references again. The constructor looks up every id in source and casts it to the
 * field's type, and unbind sets every field back to null. Bind and unbind pair once per instance;
 * a second unbind throws.
 */
package com.bm.starin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.starin.R;
import com.zhaoshuang.weixinrecorded.MyVideoView;

import pl.droidsonroids.gif.GifImageView;

public class PublishFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, and is null afterwards.
   */
  private PublishFragment target;

  @UiThread
  public PublishFragment_ViewBinding(PublishFragment target, View source) {
    this.target = target;

    // Every one of the sixteen annotated fields gets a view here, including those the fragment
    // never reads.
    target.star_cancel = Utils.findRequiredViewAsType(source, R.id.star_cancel, "field 'star_cancel'", TextView.class);
    target.star_publish = Utils.findRequiredViewAsType(source, R.id.star_publish, "field 'star_publish'", TextView.class);
    target.star_link = Utils.findRequiredViewAsType(source, R.id.star_link, "field 'star_link'", TextView.class);
    target.add_classification = Utils.findRequiredViewAsType(source, R.id.add_classification, "field 'add_classification'", TextView.class);
    target.star_write = Utils.findRequiredViewAsType(source, R.id.star_write, "field 'star_write'", EditText.class);
    target.star_iv = Utils.findRequiredViewAsType(source, R.id.star_iv, "field 'star_iv'", GifImageView.class);
    target.star_rl = Utils.findRequiredViewAsType(source, R.id.star_rl, "field 'star_rl'", RelativeLayout.class);
    target.star_ll = Utils.findRequiredViewAsType(source, R.id.star_ll, "field 'star_ll'", LinearLayout.class);
    target.vv_play = Utils.findRequiredViewAsType(source, R.id.vv_play, "field 'vv_play'", MyVideoView.class);
    target.star_delete = Utils.findRequiredViewAsType(source, R.id.star_delete, "field 'star_delete'", ImageView.class);
    target.star_camera_iv = Utils.findRequiredViewAsType(source, R.id.star_camera_iv, "field 'star_camera_iv'", ImageView.class);
    target.star_pictures_iv = Utils.findRequiredViewAsType(source, R.id.star_pictures_iv, "field 'star_pictures_iv'", ImageView.class);
    target.star_ivs = Utils.findRequiredViewAsType(source, R.id.star_ivs, "field 'star_ivs'", ImageView.class);
    target.star_link_iv = Utils.findRequiredViewAsType(source, R.id.star_link_iv, "field 'star_link_iv'", ImageView.class);
    target.we = Utils.findRequiredViewAsType(source, R.id.we, "field 'we'", WebView.class);
    target.star_category = Utils.findRequiredViewAsType(source, R.id.star_category, "field 'star_category'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be released once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the fragment is no longer referenced once unbind
    // returns.
    this.target = null;

    target.star_cancel = null;
    target.star_publish = null;
    target.star_link = null;
    target.add_classification = null;
    target.star_write = null;
    target.star_iv = null;
    target.star_rl = null;
    target.star_ll = null;
    target.vv_play = null;
    target.star_delete = null;
    target.star_camera_iv = null;
    target.star_pictures_iv = null;
    target.star_ivs = null;
    target.star_link_iv = null;
    target.we = null;
    target.star_category = null;
  }
}
