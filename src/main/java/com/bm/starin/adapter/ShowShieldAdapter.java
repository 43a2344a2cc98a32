/*
 * Lists shielded entries and wires up each row's swipe, unshield and open actions. getView reuses
 * or inflates a row whose root is the SwipeListLayout. It fills the avatar and two text lines
 * according to the type given to setType. Fresh listeners are attached on every call, so a reused
 * row acts on the item it now shows. The unshield and content taps only pass the entry's id, type
 * and position to the caller's callbacks; removing the entry and refreshing the list are left to
 * the caller.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.ShieldPostBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.SwipeListLayout;

import java.util.ArrayList;
import java.util.Set;

/**
 * Shielded posts (type 0) or users (type 1). Each row swipes open to show its unshield button.
 * Open rows are kept in the caller's set, and opening one row closes the others, so the set
 * holds at most one row.
 */
public class ShowShieldAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ShieldPostBean.DataBean.ShieldListBean> list;
    /**
     * Shared with the caller. The swipe listener keeps it down to the row that is open now.
     */
    private Set<SwipeListLayout> sets;
    // 0 屏蔽的帖子, 1 屏蔽的用户
    private int type;
    private deleteItem mDeleteItem;
    private myOnItemClickListener mOnItemClickListener;

    public ShowShieldAdapter(Context context, ArrayList<ShieldPostBean.DataBean.ShieldListBean> list, Set<SwipeListLayout> sets) {
        this.mContext = context;
        this.list = list;
        this.sets = sets;
    }

    /**
     * This only swaps the reference; nothing here redraws the rows, so notifyDataSetChanged is
     * needed afterwards.
     */
    public void setList(ArrayList<ShieldPostBean.DataBean.ShieldListBean> list) {
        this.list = list;
    }

    /**
     * Read on every getView and sent with every unshield tap, so a change relabels all rows at the
     * next redraw.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setDeleteItem(deleteItem deleteItem) {
        this.mDeleteItem = deleteItem;
    }

    public void setOnItemClickListener(myOnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with no parent, and its root is cast to SwipeListLayout below,
            // so the layout's root has to be that view.
            convertView = View.inflate(mContext, R.layout.item_show_shield, null);
        }
        final ShieldPostBean.DataBean.ShieldListBean bean = list.get(position);
        final SwipeListLayout sll_main = (SwipeListLayout) convertView;
        TextView tv_delete = ViewHolder.get(convertView, R.id.tv_delete);
        View ll_content = ViewHolder.get(convertView, R.id.ll_content);
        CircleImageView civ_customization = ViewHolder.get(convertView, R.id.civ_customization);
        TextView user_name = ViewHolder.get(convertView, R.id.user_name);
        TextView star_content = ViewHolder.get(convertView, R.id.star_content);

        civ_customization.setDefaultImage(true);
        civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);
        civ_customization.setImageUrl(bean.headImg, App.getInstance().mImageLoader);
        // A post row shows its author and text, a user row the user's name and signature.
        if (type == 0) {
            user_name.setText(bean.userName);
            star_content.setText(bean.content);
        } else {
            user_name.setText(bean.name);
            star_content.setText(bean.signature);
        }

        // Opening a row first closes each row in the set with animation, then leaves only this row
        // in it; any other status removes the row. Example: with row A open, opening row B closes
        // A, and the set goes from {A} to {B}.
        sll_main.setOnSwipeStatusListener(new SwipeListLayout.OnSwipeStatusListener() {
            @Override
            public void onStatusChanged(SwipeListLayout.Status status) {
                if (status == SwipeListLayout.Status.Open) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                    }
                    sets.clear();
                    sets.add(sll_main);
                } else {
                    sets.remove(sll_main);
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is closed first, so its view comes back closed for the next item.
                sll_main.setStatus(SwipeListLayout.Status.Close, false);
                // With no delete callback the tap only closes the row. The same bean id is sent
                // for posts and for users.
                if (mDeleteItem != null) {
                    mDeleteItem.deleteItem(bean.id, type, position);
                }
            }
        });
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one this row was bound to when these listeners were set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(position);
                }
            }
        });
        return convertView;
    }

    public interface deleteItem {
        void deleteItem(int postId, int whichType, int position);
    }

    public interface myOnItemClickListener {
        void onItemClickListener(int position);
    }
}
