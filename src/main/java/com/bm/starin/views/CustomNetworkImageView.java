package com.bm.starin.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Image view that loads a URL through the app's shared Volley ImageLoader. The other network image
 * views of this package build on it.
 */
public class CustomNetworkImageView extends NetworkImageView {
    /** Plain grey shown while loading and when loading fails. */
    private static final int PLACEHOLDER_COLOR = 0xFFE0E0E0;

    private String mImageUrl;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mImageUrl = url;
        super.setImageUrl(url, imageLoader);
    }

    /**
     * True shows a placeholder while the URL loads and when it fails; false leaves the view empty.
     */
    public void setDefaultImage(boolean show) {
        Drawable placeholder = show ? new ColorDrawable(PLACEHOLDER_COLOR) : null;
        setDefaultImageDrawable(placeholder);
        setErrorImageDrawable(placeholder);
    }

    /**
     * NetworkImageView replaces the image with its default on every layout while it has no URL.
     * Callers also set resources, bitmaps and Universal Image Loader / Glide images on these views,
     * so the URL loading runs only once a URL was given.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!TextUtils.isEmpty(mImageUrl)) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
