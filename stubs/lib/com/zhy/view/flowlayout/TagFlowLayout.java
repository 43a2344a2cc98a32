// Stand-in for flowlayout-lib's TagFlowLayout (not served): a FlowLayout of the adapter's tags. A tap
// toggles the tag's selection (shown with View.setSelected) and then calls the listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener listener;
    private final Set<Integer> selected = new HashSet<>();

    /**
     * No max_select attribute is read here, so any number of tags may be selected.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        selected.clear();
        selected.addAll(adapter.getPreset());
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** A copy of the selected positions. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    void rebuild() {
        removeAllViews();
        int count = adapter.getCount();
        for (Iterator<Integer> it = selected.iterator(); it.hasNext(); ) {
            if (it.next() >= count) {
                it.remove();
            }
        }
        for (int i = 0; i < count; i++) {
            final View tag = adapter.viewAt(this, i);
            if (adapter.startsSelected(i)) {
                selected.add(i);
            }
            tag.setSelected(selected.contains(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selected.remove(position)) {
                        selected.add(position);
                    }
                    tag.setSelected(selected.contains(position));
                    if (listener != null) {
                        // This passes the tag view itself; the library passes the TagView wrapper
                        // around each tag, which shows selection as the checked state, not
                        // setSelected.
                        listener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    void select(Set<Integer> positions) {
        selected.clear();
        for (Integer p : positions) {
            if (p != null && p >= 0 && p < getChildCount()) {
                selected.add(p);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
    }
}
