/*
 * Lets a RecyclerView show CategoryAdapter's grid of child categories. Creating, binding and
 * counting cells all go to one wrapped CategoryAdapter, and the click listener is passed through
 * it with its arguments unchanged.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.starin.bean.GeneralCategoryBean;

import java.util.List;

/**
 * {@link CategoryAdapter}'s grid of child categories for a RecyclerView: the same cells, made and
 * bound by a CategoryAdapter.
 */
public class CategoryAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * CategoryAdapter's constructor copies the list, so later changes to the caller's list are not
     * shown here.
     */
    private CategoryAdapter cells;

    public CategoryAdapters(Context context, List<GeneralCategoryBean.CategoryBean> listData) {
        this.cells = new CategoryAdapter(context, listData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The holder
        // keeps no view references, so each bind looks up the name view again.
        return new RecyclerView.ViewHolder(cells.newView(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        cells.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return cells.getCount();
    }

    public interface ItemClickListener {
        void onItemClick(TextView v, int type, Object obj);
    }

    public void setOnItemClickListener(final ItemClickListener itemClickListener) {
        cells.setOnItemClickListener(new CategoryAdapter.ItemClickListener() {
            @Override
            public void click(TextView v, int type, Object tag) {
                // The wrapped adapter's type 0 and bean tag reach the caller as they are.
                itemClickListener.onItemClick(v, type, tag);
            }
        });
    }
}
