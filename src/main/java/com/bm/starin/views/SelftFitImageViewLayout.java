/*
 * Hosts one image view, inflated from item_self_size_image_layout, and loads a remote picture into
 * it through Universal Image Loader. Both constructors run init, which builds the display options
 * and looks up the view. setImageUrl relies on init having finished, because it uses civImage and
 * displayImageOptions.
 */
package com.bm.starin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.starin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SelftFitImageViewLayout extends LinearLayout {

    private DisplayImageOptions displayImageOptions;
    private CustomSelfFitNetworkImageView civImage;
    private Context mContext;

    public SelftFitImageViewLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SelftFitImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Images are cached in memory and on disk and decoded as ARGB_8888 with EXIF orientation
        // honoured. Because the scale type is NONE, they stay at their source size.
        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        // Passing this as root attaches the inflated children to this layout. That is why
        // findViewById on this view can find iv_self_fit on the next line.
        LayoutInflater.from(mContext).inflate(R.layout.item_self_size_image_layout, this);
        civImage = (CustomSelfFitNetworkImageView) findViewById(R.id.iv_self_fit);
    }

    public void setImageUrl(String url) {
        civImage.setDefaultImage(true);
        // The loader singleton needs a configuration before displayImage can be called, so default
        // settings for this context are applied on every call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
        ImageLoader.getInstance().displayImage(url, civImage, displayImageOptions);
    }

    public void setImageUrls(final ArrayList<String> urlList, int currentPostion) {
        civImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
