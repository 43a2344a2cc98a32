package com.bm.starin.adapter;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The picked-images grid of a link post: the same grid as {@link GridImageAdapter}, whose
 * listeners and ViewHolder it shares.
 */
public class PublishLikeAdapter extends GridImageAdapter {

    public PublishLikeAdapter(Context context, onAddPicClickListener onAddPicClickListener, List<LocalMedia> list) {
        super(context, onAddPicClickListener, list);
    }
}
