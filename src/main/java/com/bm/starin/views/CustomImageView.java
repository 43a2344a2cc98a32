package com.bm.starin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Network image view of the user header background (UsersFragment).
 */
public class CustomImageView extends CustomNetworkImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
