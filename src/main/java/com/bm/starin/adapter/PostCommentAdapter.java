/*
 * Binds the top-level comments of one post to rows, each showing the author's avatar, name, text
 * and an elapsed-time label. When a comment has replies, the row also shows a nested list of them
 * driven by a CommentAdapter. Rows are recycled through a MyHolder kept in the row's tag. Tapping
 * any reply opens CommentInfoActivity for the parent comment and the post id given to the
 * constructor. Tapping the row's star_rl or star_ll hands the comment bean to the MyCommentClick
 * set through setCommentClick.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.activity.CommentInfoActivity;
import com.bm.starin.bean.PostCommentBean;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PostCommentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference and must be non-null, since getCount and getItem use it without a check.
     */
    private List<PostCommentBean.DataBean.CommentListBean> list;
    private Context mContext;
    /**
     * Id of the post these comments belong to; used only as the "postId" extra when a reply is
     * tapped.
     */
    private String postId;

    public PostCommentAdapter(List<PostCommentBean.DataBean.CommentListBean> list, Context context,String postId) {
        this.list = list;
        this.mContext = context;
        this.postId = postId;
    }

    @Override
    public int getCount() {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Avatar loading options: memory and disk caching, EXIF orientation honoured, full
        // ARGB_8888 bitmaps, no scaling, and no_img_default shown while an image loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)// 缩放
                .showImageOnLoading(R.mipmap.no_img_default)
                .build();
        final MyHolder myHolder;
        // A new row inflates item_post_comment once and keeps its child views in a MyHolder set as
        // the row's tag; a recycled row reads that holder back, so nothing else may replace the
        // tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_post_comment, null);
            myHolder = new MyHolder();
            myHolder.star_vip = (ImageView) view.findViewById(R.id.star_vip);
            myHolder.star_content = (TextView) view.findViewById(R.id.star_content);
            myHolder.iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
            myHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            myHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            myHolder.tv_times = (TextView) view.findViewById(R.id.tv_times);
            myHolder.star_clv = (CustomListView) view.findViewById(R.id.star_clv);
            myHolder.star_rl = (RelativeLayout) view.findViewById(R.id.star_rl);
            myHolder.star_ll = (RelativeLayout) view.findViewById(R.id.star_ll);

            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // For a non-null entry, user and replyComment must also be non-null, because user.headImg,
        // user.name and comments.size() are read without checks.
        if (list.get(i) != null) {
            //用Universal-Image-Loader加载头像图片， uil 获取图片

            ImageLoader.getInstance().displayImage(list.get(i).user.headImg, myHolder.iv_user_icon, options);//头像
            myHolder.tv_name.setText(list.get(i).user.name);//昵称
            myHolder.star_content.setText(list.get(i).content);//评论
            setTime(list.get(i).createDate,myHolder.tv_times,myHolder.tv_time);//评论时间
            List<PostCommentBean.DataBean.CommentListBean.ReplyCommentBean> comments = list.get(i).replyComment;//二级评论

            // A CommentAdapter is built on every bind from the replies and replyCount, but it is
            // attached only when there is at least one reply. An empty reply list hides the nested
            // view with GONE so that it takes no space.
            final CommentAdapter adapter = new CommentAdapter(comments, mContext, list.get(i).replyCount);
            if (comments.size() != 0) {
                myHolder.star_clv.setVisibility(View.VISIBLE);
                myHolder.star_clv.setAdapter(adapter);
            } else {
                myHolder.star_clv.setVisibility(View.GONE);
            }
            final PostCommentBean.DataBean.CommentListBean bean = list.get(i);
            Log.e("===id==", "getView: id="+bean.id+",pid="+bean.pid+",content"+bean.content);
            // The tapped reply's position is not used: every reply opens CommentInfoActivity with
            // the enclosing comment's id as "id" and the constructor's postId.
            myHolder.star_clv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //二级评论
                    Intent intent = new Intent(mContext, CommentInfoActivity.class);
                    Log.e("===click==", "getView: i="+i+",id="+list.get(i).id);
                    intent.putExtra("id",bean.id);
                    intent.putExtra("postId",postId);
                    mContext.startActivity(intent);

                }
            });
            // Both click targets carry the comment bean as their tag and route to this adapter's
            // onClick, which forwards that tag.
            myHolder.star_ll.setTag(bean);
            myHolder.star_rl.setTag(bean);
            myHolder.star_rl.setOnClickListener(this);
            myHolder.star_ll.setOnClickListener(this);
        }
        return view;
    }

    // the amount goes into the second view, the unit into the first
    private void setTime(String string,TextView textView2,TextView textView1){
        // string must be a decimal millisecond timestamp, otherwise Long.valueOf throws
        // NumberFormatException. For example, 30 hours gives year = month = 1, day = 2 and hour =
        // 30, so the hour branch shows "1" with the day unit.
        long t = Long.valueOf(string);
        long time = System.currentTimeMillis() - t;

        long mill = (long) Math.ceil(time / 1000);// 秒
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天
        long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);// 月
        long year = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年
        // Branches go from the largest unit down, so the first unit whose rounded-up count passes
        // its threshold wins. For example, 3.5 hours shows "4" hours, because day = 1 fails the
        // day test.
        if (year - 1 > 0) {
            textView1.setText(year + "");
            textView2.setText(R.string.year);
        } else if (month - 1 > 0) {
            textView1.setText(month + "");
            textView2.setText(R.string.month);
        } else if (day - 1 > 1) {
            textView1.setText(day + "");
            textView2.setText(R.string.day);
        } else if (hour - 1 > 0) {
            if (hour>=24) {
                textView1.setText("1");
                textView2.setText(R.string.day);
            } else {
                textView1.setText(hour + "");
                textView2.setText(R.string.hour);
            }
        } else if (minute - 1 > 0) {
            if(minute==60){
                textView1.setText("1");
                textView2.setText(R.string.minute);
            }else {
                textView1.setText(minute + "");
                textView2.setText(R.string.minute);
            }
        } else {
            if(mill==60){
                textView1.setText("1");
                textView2.setText(R.string.minute);
            }else {
                // An age under about a minute, or a creation time ahead of this device's clock
                // (which makes every count zero or negative), clears the amount view and shows the
                // now string.
                textView1.setText("");
                textView2.setText(R.string.now);
            }
        }
    }

    /**
     * Per-row cache of child views, so a recycled row skips findViewById.
     */
    class MyHolder {
        ImageView  star_vip;
        TextView   star_content;
        CircleImageView iv_user_icon;
        TextView   tv_name;
        TextView   tv_time;
        TextView   tv_times;
        CustomListView star_clv;
        RelativeLayout star_rl;
        RelativeLayout star_ll;
    }

    /**
     * Swaps the backing list by reference; the list view redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<PostCommentBean.DataBean.CommentListBean> newslist) {
        this.list = newslist;
    }

    private MyCommentClick commentClick;

    public interface MyCommentClick {
        void click(Object tag);
    }

    /**
     * Must be set before any row is tapped, because onClick calls commentClick without a null
     * check; a later call replaces the earlier listener.
     */
    public void setCommentClick(MyCommentClick commentClick) {
        this.commentClick = commentClick;
    }

    @Override
    public void onClick(View view) {
        // Every id falls to the default case, so star_rl and star_ll both forward their tag, which
        // is the comment bean.
        switch (view.getId()) {
            default:
                commentClick.click(view.getTag());
                break;
        }
    }
}
