/*
 * Fills a list with reply comments, each row showing the replying user's avatar, name and badge,
 * the reply text, how long ago it was posted and, for type "1", who replied to whom. getView
 * builds image options with a placeholder, keeps the row's nine views in a holder stored in the
 * view tag, and loads the avatar through Universal Image Loader. setTime turns the stored
 * millisecond time into a number and a unit label written to two separate views.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.CommentInfoBean;
import com.bm.starin.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CommentInfoAdapter extends BaseAdapter {

    private List<CommentInfoBean.DataBean.CommentListBean> list;
    private Context mContext;

    public CommentInfoAdapter(List<CommentInfoBean.DataBean.CommentListBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Built anew on each call; the same placeholder stands in while loading, on failure and
        // for an empty URI.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(R.mipmap.no_img_default)
                .showImageOnFail(R.mipmap.no_img_default)
                .showImageForEmptyUri(R.mipmap.no_img_default)
                .build();
        MyHolder holder;
        if (convertView == null) {
            holder = new MyHolder();
            convertView = View.inflate(mContext, R.layout.item_comment_info, null);
            holder.star_content = (TextView) convertView.findViewById(R.id.star_content);
            holder.star_time = (TextView) convertView.findViewById(R.id.star_time);
            holder.star_times = (TextView) convertView.findViewById(R.id.star_times);
            holder.star_user_icon = (CircleImageView) convertView.findViewById(R.id.star_user_icon);
            holder.star_user_name = (TextView) convertView.findViewById(R.id.star_user_name);
            holder.star_user_vip = (ImageView) convertView.findViewById(R.id.star_user_vip);
            holder.star_name1 = (TextView) convertView.findViewById(R.id.star_name1);
            holder.star_name2 = (TextView) convertView.findViewById(R.id.star_name2);
            holder.star_huifu = (TextView) convertView.findViewById(R.id.star_huifu);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        CommentInfoBean.DataBean.CommentListBean bean = list.get(position);
        // A null type hides the three reply views, but their texts are still set below, so
        // replyUser and user must be non-null on every bean.
        if (("1").equals(bean.type)) {
            holder.star_name1.setVisibility(View.VISIBLE);
            holder.star_name2.setVisibility(View.VISIBLE);
            holder.star_huifu.setVisibility(View.VISIBLE);
        } else {
            holder.star_name1.setVisibility(View.GONE);
            holder.star_name2.setVisibility(View.GONE);
            holder.star_huifu.setVisibility(View.GONE);
        }
        holder.star_name1.setText(bean.replyUser.name);
        holder.star_name2.setText(bean.user.name + ":");
        holder.star_user_name.setText(bean.replyUser.name);
        // The unit label goes to star_times and the number to star_time.
        setTime(bean.createDate, holder.star_times, holder.star_time);
        holder.star_content.setText(bean.content);
        ImageLoader.getInstance().displayImage(bean.replyUser.headImg, holder.star_user_icon, displayImageOptions);
        Log.e("==commentinfoAdapter===", "getView: " + bean.replyUser.headImg);
        if (("1").equals(bean.replyUser.addV)) {
            holder.star_user_vip.setVisibility(View.VISIBLE);
        } else {
            holder.star_user_vip.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 显示距今的时间
     */
    private void setTime(String s, TextView textView1, TextView textView) {
        // Long.valueOf throws NumberFormatException on null or non-decimal input.
        long l1 = Long.valueOf(s);//这个是数据库里的时间

        long last = System.currentTimeMillis() - l1;
        // The divisions before each float division are integer ones, so the span is truncated
        // first and ceil only rounds the last step; e.g. last = 90,000 ms gives mill 90, minute
        // ceil(1500 / 1000.0) = 2, hour 1, day 1, month 0 and year 0.
        long mill = (long) Math.ceil(last / 1000);//秒前
        long minute = (long) Math.ceil(last / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(last / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(last / 24 / 60 / 60 / 1000.0f);// 天前
        long month = (long) Math.ceil(last / 30 / 24 / 60 / 60 / 1000.0f);// 月
        long year = (long) Math.ceil(last / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年前

        // Each test is a count minus one, so a unit wins only from a rounded count of 2 up, and
        // days need 3. Tracing 90,000 ms: the year, month, day and hour tests fail, minute - 1 = 1
        // passes, and the views read "2" with the minute label.
        if (year - 1 > 0) {
            textView.setText(year + "");
            textView1.setText(R.string.year);
        } else if (month - 1 > 0) {
            textView.setText(month + "");
            textView1.setText(R.string.month);
        } else if (day - 1 > 1) {
            textView.setText(day + "");
            textView1.setText(R.string.day);
        } else if (hour - 1 > 0) {
            // A span of 36 hours gives day = 2, which fails the day test, and hour = 36, so it
            // shows "1" with the day label.
            if (hour >= 24) {
                textView.setText("1");
                textView1.setText(R.string.day);
            } else {
                textView.setText(hour + "");
                textView1.setText(R.string.hour);
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                textView.setText("1");
                textView1.setText(R.string.minute);
            } else {
                textView.setText(minute + "");
                textView1.setText(R.string.minute);
            }
        } else {
            // mill is whole seconds, so 60,000 to 60,059 ms lands here with minute = 1 and shows
            // "1" with the minute label; 59,000 ms also rounds minute up to 1, but mill is 59, so
            // it shows the now label.
            if (mill == 60) {
                textView.setText("1");
                textView1.setText(R.string.minute);
            } else {
                // Other spans of a minute or less, and times ahead of the clock, show an empty
                // number with the "now" label.
                textView.setText("");
                textView1.setText(R.string.now);
            }
        }

    }

    /**
     * Filled once per inflated row and kept in that row's tag.
     */
    class MyHolder {
        TextView star_name1;//动态昵称
        TextView star_name2;//回复评论
        TextView star_huifu;//回复两个字
        CircleImageView star_user_icon;//用户头像
        ImageView star_user_vip;//用户是否是vip
        TextView star_user_name;//用户昵称
        TextView star_time;
        TextView star_times;
        TextView star_content;//动态评论的内容
    }

}
