package com.bm.starin.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.bm.starin.adapter.GridImageAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Drag-to-reorder of the picked media grid. The list given through setSelectList is the one the
 * grid shows, so moving an item in it and telling the adapter keeps both in step. The "add" cell
 * after the media neither moves nor takes a dragged item. Drags are started by the adapter's long
 * click, not by this callback.
 */
public class ItemCallBack extends ItemTouchHelper.Callback {

    private GridImageAdapter adapter;
    private List<LocalMedia> selectList;

    public ItemCallBack(GridImageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSelectList(List<LocalMedia> selectList) {
        this.selectList = selectList;
    }

    private boolean isMedia(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        return selectList != null && position >= 0 && position < selectList.size();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isMedia(viewHolder)) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (!isMedia(viewHolder) || !isMedia(target)) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        selectList.add(to, selectList.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
