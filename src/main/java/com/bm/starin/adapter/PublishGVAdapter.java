package com.bm.starin.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of the publish screen's grid. The screen only declares one, so it has no rows of its
 * own.
 */
public abstract class PublishGVAdapter extends BaseAdapter {
}
