/*
 * Lists the replies under one comment, showing the first two in full and, at the third row, a
 * prompt counting the remaining replies. Each row's holder keeps five text views; a reply of type
 * "1" shows who replied to whom with the reply marker, other types show only the author and the
 * text. The total count comes in through the constructor and feeds only the prompt, while getCount
 * follows the list size.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.PostCommentBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<PostCommentBean.DataBean.CommentListBean.ReplyCommentBean> list;//评论的list
    private Context mContext;
    private int count;//评论的总数

    public CommentAdapter.ChileCommentIsShow chileCommentIsShow;

    public void setChileCommentIsShow(CommentAdapter.ChileCommentIsShow chileCommentIsShow) {
        this.chileCommentIsShow = chileCommentIsShow;
    }

    public CommentAdapter(List<PostCommentBean.DataBean.CommentListBean.ReplyCommentBean> list, Context context, int count) {
        this.list = list;
        this.mContext = context;
        this.count = count;
    }

    @Override
    public int getCount() {
        // No null check, so the list passed to the constructor must be non-null; the row count is
        // the list size, not the total count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // Reused rows keep their holder in the view tag, so the five lookups run once per inflated
        // row.
        if (convertView == null) {
            holder = new MyHolder();
            convertView = View.inflate(mContext, R.layout.item_comment1, null);
            holder.star_content = (TextView) convertView.findViewById(R.id.star_content);
            holder.star_name = (TextView) convertView.findViewById(R.id.star_name);
            holder.star_showmore = (TextView) convertView.findViewById(R.id.star_showmore);
            holder.star_name2 = (TextView) convertView.findViewById(R.id.star_name2);
            holder.star_huifu = (TextView) convertView.findViewById(R.id.star_huifu);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        final PostCommentBean.DataBean.CommentListBean.ReplyCommentBean bean = list.get(position);
        if (position < 2) {
            // The constant comes first in equals, so a null type falls to the else branch.
            if (("1").equals(bean.type)) {
                holder.star_name.setVisibility(View.VISIBLE);
                holder.star_name2.setVisibility(View.VISIBLE);
                holder.star_huifu.setVisibility(View.VISIBLE);
                holder.star_content.setVisibility(View.VISIBLE);
                holder.star_showmore.setVisibility(View.GONE);
                holder.star_name.setText(bean.replyUser.name.trim());
                holder.star_name2.setText(bean.user.name.trim() + ":");
                holder.star_content.setText(bean.content.trim());
            } else {
                holder.star_name2.setVisibility(View.VISIBLE);
                holder.star_content.setVisibility(View.VISIBLE);
                holder.star_huifu.setVisibility(View.GONE);
                holder.star_name.setVisibility(View.GONE);
                holder.star_showmore.setVisibility(View.GONE);
                holder.star_name2.setText(bean.user.name.trim() + ":");
                holder.star_content.setText(bean.content.trim());
            }
        } else {
            // Rows past the third change no visibility and so keep the states of the reused view,
            // or the layout defaults on a fresh one.
            if (position == 2) {
                holder.star_showmore.setVisibility(View.VISIBLE);
                holder.star_name.setVisibility(View.GONE);
                holder.star_name2.setVisibility(View.GONE);
                holder.star_huifu.setVisibility(View.GONE);
                holder.star_content.setVisibility(View.GONE);
                // The number shown is the total minus the two rows shown in full, e.g. a count of
                // 5 gives 3.
                holder.star_showmore.setText("查看剩余" + (count - 2) + "条数据");
            }
        }

        // These run for every row, including the third, so each bean needs non-null replyUser,
        // user, their names and content even when those views are hidden.
        holder.star_name.setText(bean.replyUser.name.trim());
        holder.star_name2.setText(bean.user.name.trim() + ":");
        holder.star_content.setText(bean.content.trim());
        Log.e("commentAdapter:", "getView: " + "name1=" + bean.replyUser.name + ",name2=" + bean.user.name+"content="+bean.content);

        return convertView;
    }

    class MyHolder {
        TextView star_name;//动态昵称
        TextView star_name2;//回复评论
        TextView star_huifu;//回复两个字
        TextView star_showmore;//查看余下的数据
        TextView star_content;//动态评论的内容
    }

    public interface ChileCommentIsShow {
        public void showChild();
    }
}
