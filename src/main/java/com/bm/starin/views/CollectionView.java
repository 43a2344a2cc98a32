package com.bm.starin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Collect (favourite) toggle: a LikeView whose dot is amber while collected and that shows no
 * count.
 */
public class CollectionView extends LikeView {

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFFFFB300, false);
    }
}
