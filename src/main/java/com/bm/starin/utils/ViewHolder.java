/*
 * Caches child view lookups per adapter row, so findViewById runs once per id for each row view;
 * the cache is a SparseArray kept in the row's tag.
 */
package com.bm.starin.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder: caches the child views of an adapter row in the row's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // Expects the row's tag to be unset or to be this cache; any other object in the tag fails
        // this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // An id that isn't found caches null, so later calls for that id search again.
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
