package com.bm.starin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Network image view of the welcome screen.
 */
public class CustomNetImageView extends CustomNetworkImageView {

    public CustomNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
