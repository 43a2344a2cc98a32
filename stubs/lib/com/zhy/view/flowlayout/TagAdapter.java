// Stand-in for flowlayout-lib's TagAdapter (not served): supplies a TagFlowLayout's tags from a list
// and the positions that start selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> preset = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Whether the tag at position starts selected when the tags are (re)built. */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /** Makes exactly these positions the selected ones. */
    public void setSelectedList(Set<Integer> positions) {
        preset.clear();
        if (positions != null) {
            preset.addAll(positions);
        }
        if (layout != null) {
            layout.select(preset);
        }
    }

    /** Rebuilds the tags after the list changed; selections that still exist are kept. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    Set<Integer> getPreset() {
        return preset;
    }

    View viewAt(FlowLayout parent, int position) {
        return getView(parent, position, getItem(position));
    }

    boolean startsSelected(int position) {
        return setSelected(position, getItem(position));
    }
}
