/*
 * Shows a list of category groups, each row holding a nested four-column grid of that group's
 * children, and keeps the ids the user has picked in each row. A tap on a child goes to the
 * listener set in onBindViewHolder. That listener toggles the child's look and its id in the row's
 * own list (list1 to list5), then rewrites the caller's list with all picked ids. Rows 0 to 3 each
 * have their own list, and every row from 4 up shares list5. The picks live in this adapter across
 * binds, and the grid's bind override restores the selected look from them.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.GeneralCategoryBean;
import com.bm.starin.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GeneralCategoryAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * One GeneralCategoryBean per outer row; its children feed that row's grid.
     */
    private List<GeneralCategoryBean> listData;
    private ItemClickListener itemClickListener;
    private ViewHolder viewHolder;
    /**
     * Scratch list refilled from the bound row's children on each bind and given to the grid
     * adapter made in that bind.
     */
    private List<GeneralCategoryBean.CategoryBean> categoryBeans = new ArrayList<>();
    /**
     * Picked ids for row 0; list2, list3 and list4 hold rows 1 to 3, and list5 holds every row
     * from 4 up.
     */
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    private List<String> list3 = new ArrayList<>();
    private List<String> list4 = new ArrayList<>();
    private List<String> list5 = new ArrayList<>();
    /**
     * The caller's list from the constructor. After each tap it is cleared and refilled with the
     * picks of all rows, so the caller reads the current selection from it.
     */
    private List<String> list;
    /**
     * Id of the last tapped child, whichever row it came from; overwritten on each tap.
     */
    String id = null;

    public GeneralCategoryAdapters(Context context, List<GeneralCategoryBean> listData, List<String> list) {

        this.mContext = context;
        this.listData = listData;
        this.list = list;
    }

    public LayoutInflater getInflater() {

        return LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the root of item_general_categorys
        // are not applied.
        View view = View.inflate(mContext, R.layout.item_general_categorys, null);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GeneralCategoryBean data = listData.get(position);
        // Clear-then-add keeps the same list object, and the grid adapter built below receives it
        // as filled for this row.
        categoryBeans.clear();
        categoryBeans.addAll(data.children);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.star_recycler.setLayoutManager(layoutManager);
        if (data != null) {
            // The grid's children start unselected, so those whose ids this row holds are shown
            // selected again when the row is bound anew.
            final List<String> held = position == 0 ? list1 : position == 1 ? list2
                    : position == 2 ? list3 : position == 3 ? list4 : list5;
            // A new grid adapter is made on every bind. Its bind override reads the star_name tag
            // as a CategoryBean after the base bind, and it marks the child selected when that id
            // is in this row's list.
            final CategoryAdapters categoryAdapter = new CategoryAdapters(mContext, categoryBeans) {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                    super.onBindViewHolder(holder, i);
                    TextView v = (TextView) holder.itemView.findViewById(R.id.star_name);
                    if (held.contains(((GeneralCategoryBean.CategoryBean) v.getTag()).id)) {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_select);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to 30 by 30 pixels here; without them the icon has no size.
                        drawable.setBounds(0, 0, 30, 30);
                        v.setCompoundDrawables(drawable, null, null, null);
                        v.setBackgroundResource(R.drawable.star_category);
                        v.setTextColor(mContext.getResources().getColor(R.color.white));
                        v.setSelected(true);
                    }
                }
            };
            viewHolder.star_recycler.setHasFixedSize(true);
            // Four columns. This replaces the horizontal manager set above, so the grid is what
            // lays out the row's children.
            GridLayoutManager manager = new GridLayoutManager(mContext, 4);
            manager.setAutoMeasureEnabled(true);
            viewHolder.star_recycler.setLayoutManager(manager);
            viewHolder.star_recycler.setAdapter(categoryAdapter);
            // The listener captures position from this bind, so a tap is filed under the row that
            // was bound, and each branch below works on that row's list.
            categoryAdapter.setOnItemClickListener(new CategoryAdapters.ItemClickListener() {
                @Override
                public void onItemClick(TextView v, int type, Object obj) {
                    id = ((GeneralCategoryBean.CategoryBean) obj).id;
                    if (position == 0) {
                        if (!v.isSelected()) {
                            // Row 0 accepts a new pick while list1 holds at most one id, so up to
                            // two picks. With two held, the tap leaves the child unselected.
                            if (list1.size() > 1) {
                                v.setSelected(false);
                            } else {
                                list1.add(id);
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_select);
                                drawable.setBounds(0, 0, 30, 30);
                                v.setCompoundDrawables(drawable, null, null, null);
                                v.setBackgroundResource(R.drawable.star_category);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }

                        } else {
                            // Tapping a selected child restores the unselected icon, background
                            // and text color and drops its id from list1.
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_unselect);
                            drawable.setBounds(0, 0, 30, 30);
                            v.setCompoundDrawables(drawable, null, null, null);
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));
                            for (int i = 0; i < list1.size(); i++) {
                                String heldId = list1.get(i);
                                    if (heldId.equals(id)) {
                                        list1.remove(list1.get(i));
                                    }
                            }
                            v.setSelected(false);

                        }

                    } else if (position == 1) {
                        if (!v.isSelected()) {
                            // Rows 1 to 3 take one pick each. With list2 = [a], tapping unselected
                            // b does nothing, and tapping a deselects it and empties list2, after
                            // which b can be picked.
                            if (list2.size() >0) {
                                v.setSelected(false);
                            } else {
                                list2.add(id);
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_select);
                                drawable.setBounds(0, 0, 30, 30);
                                v.setCompoundDrawables(drawable, null, null, null);
                                v.setBackgroundResource(R.drawable.star_category);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }

                        } else {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_unselect);
                            drawable.setBounds(0, 0, 30, 30);
                            v.setCompoundDrawables(drawable, null, null, null);
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));
                            for (int i = 0; i < list2.size(); i++) {
                                String heldId = list2.get(i);
                                if (heldId.equals(id)) {
                                    list2.remove(list2.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    } else if (position == 2) {
                        if (!v.isSelected()) {
                            // Same single-pick rule as row 1, checked against list3.
                            if (list3.size() > 0) {
                                v.setSelected(false);
                            } else {
                                list3.add(id);
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_select);
                                drawable.setBounds(0, 0, 30, 30);
                                v.setCompoundDrawables(drawable, null, null, null);
                                v.setBackgroundResource(R.drawable.star_category);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }

                        } else {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_unselect);
                            drawable.setBounds(0, 0, 30, 30);
                            v.setCompoundDrawables(drawable, null, null, null);
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));
                            for (int i = 0; i < list3.size(); i++) {
                                String heldId = list3.get(i);
                                if (heldId.equals(id)) {
                                    list3.remove(list3.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    } else if (position == 3) {
                        if (!v.isSelected()) {
                            // Same single-pick rule as row 1, checked against list4.
                            if (list4.size() > 0) {
                                v.setSelected(false);
                            } else {
                                list4.add(id);
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_select);
                                drawable.setBounds(0, 0, 30, 30);
                                v.setCompoundDrawables(drawable, null, null, null);
                                v.setBackgroundResource(R.drawable.star_category);
                                v.setTextColor(mContext.getResources().getColor(R.color.white));
                                v.setSelected(true);
                            }

                        } else {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_unselect);
                            drawable.setBounds(0, 0, 30, 30);
                            v.setCompoundDrawables(drawable, null, null, null);
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));
                            for (int i = 0; i < list4.size(); i++) {
                                String heldId = list4.get(i);
                                if (heldId.equals(id)) {
                                    list4.remove(list4.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    } else {
                        // Rows from 4 up have no cap: each tap on an unselected child appends its
                        // id to list5, which all these rows share.
                        if (!v.isSelected()) {
                            list5.add(id);
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_select);
                            drawable.setBounds(0, 0, 30, 30);
                            v.setCompoundDrawables(drawable, null, null, null);
                            v.setBackgroundResource(R.drawable.star_category);
                            v.setTextColor(mContext.getResources().getColor(R.color.white));
                            v.setSelected(true);

                        } else {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.category_unselect);
                            drawable.setBounds(0, 0, 30, 30);
                            v.setCompoundDrawables(drawable, null, null, null);
                            v.setBackgroundResource(R.drawable.category_select);
                            v.setTextColor(mContext.getResources().getColor(R.color.general_text_color));
                            for (int i = 0; i < list5.size(); i++) {
                                String heldId = list5.get(i);
                                if (heldId.equals(id)) {
                                    list5.remove(list5.get(i));
                                }
                            }
                            v.setSelected(false);
                        }
                    }
                    // Rebuilt after every tap in row order: the ids of rows 0, 1, 2, 3, then the
                    // rows from 4 up.
                    list.clear();
                    // Example: list1 = [x, y], list2 = [b] and the others empty give list = [x, y,
                    // b].
                    list.addAll(list1);
                    list.addAll(list2);
                    list.addAll(list3);
                    list.addAll(list4);
                    list.addAll(list5);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One outer row per group in listData.
        return listData.size();
    }

    /**
     * 主体类的IetmClick监听接口
     */
    public interface ItemClickListener {
        /**
         * type is 0 for the star_name view and -1 otherwise; obj is the tapped view's tag.
         */
        public void onItemClick(final TextView v, int type, Object obj);

    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Maps the clicked view's id to a type and forwards the view, the type and the view's tag to
     * the listener from setOnItemClickListener. Without a listener the click is dropped.
     */
    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.star_name:
                type = 0;
                break;
            default:
                type = -1;
                break;
        }
        if (itemClickListener != null)
            itemClickListener.onItemClick((TextView) v, type, v.getTag());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each row holds only this nested grid, whose layout manager and adapter are set again in
         * every bind.
         */
        public RecyclerView star_recycler;

        public ViewHolder(View itemView) {
            super(itemView);
            star_recycler = (RecyclerView) itemView.findViewById(R.id.star_recycler);
        }

    }

}
