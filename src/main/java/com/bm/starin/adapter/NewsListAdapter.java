/*
 * Binds a list of message entries to list rows, one inflated item_news layout per row. getView
 * looks up each child view and wires the two row-level click targets to the ItemClickListener
 * given through setOnItemClickListener. It then fills in the avatar, title, sender name, optional
 * post picture, signed point amount, an elapsed-time label, and a reason line chosen by the
 * message's type code. Rows are recycled, so per-message state such as the post picture and
 * clickability is set again on every bind. The list passed in is held by reference and may be
 * null, which shows as an empty list.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.NewMessageBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CircleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewsListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<NewMessageBean.DataBean.MessageListBean> listData;
    /**
     * Child views of the row bound most recently; getView reassigns all of them on each call, so
     * they only describe the current bind, and the click handlers never read them.
     */
    private LinearLayout star_ll;
    private TextView   star_integral;
    private TextView   star_name;
    private TextView   star_title;
    private TextView   star_comment;
    private TextView   star_reason;
    private TextView   star_time;
    private TextView   star_times;
    private TextView   star_integral_type;
    private CircleImageView star_icon;
    private RelativeLayout star_rl;
    private SimpleDraweeView star_pictures;

    public NewsListAdapter(Context context,
                           List<NewMessageBean.DataBean.MessageListBean> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    /**
     * Kind code handed to ItemClickListener.click; it starts at -1 and both row listeners set it
     * to 0 just before calling out, so callers receive 0 from this adapter.
     */
    private int type = -1;

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row and
        // listData.get is never reached with a null list.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // For a non-null list the position must lie in 0..getCount()-1, otherwise List.get throws
        // IndexOutOfBoundsException.
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Row tap callback: v is the tapped view, type the code from the type field, tag whatever v
     * carries as its tag, and position the row index captured when the row was bound.
     */
    public interface ItemClickListener {
        void click(View v, int type, Object tag, int position);
    }

    private ItemClickListener itemClickListener;

    /**
     * Only one listener is kept and a later call replaces it; null makes row taps do nothing,
     * because both handlers check for null first.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list view offers one; item_news is inflated only
        // otherwise, with no parent, so the list view supplies the layout params.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_news, null);
        }
        final NewMessageBean.DataBean.MessageListBean bean = listData.get(position);
        star_ll = ViewHolder.get(convertView, R.id.star_ll);
        star_icon = ViewHolder.get(convertView, R.id.star_icon);
        star_title = ViewHolder.get(convertView, R.id.star_title);
        star_name = ViewHolder.get(convertView, R.id.star_name);
        star_reason = ViewHolder.get(convertView, R.id.star_reason);
        star_time = ViewHolder.get(convertView, R.id.star_time);
        star_times = ViewHolder.get(convertView, R.id.star_times);
        star_integral = ViewHolder.get(convertView, R.id.star_integral);
        star_integral_type = ViewHolder.get(convertView, R.id.star_integral_type);
        star_comment = ViewHolder.get(convertView, R.id.star_comment);
        star_pictures = ViewHolder.get(convertView, R.id.star_pictures);
        star_rl = ViewHolder.get(convertView, R.id.star_rl);
        star_icon.setDefaultImage(true);

        star_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        star_pictures.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fresh listeners are attached on every bind so that each captures this row's position;
        // star_rl is tagged with the bean further down, while star_ll gets no tag in this adapter.
        star_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                if (itemClickListener != null) {
                    itemClickListener
                            .click(v, type, v.getTag(), position);
                }
            }
        });
        star_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                if (itemClickListener != null) {
                    itemClickListener
                            .click(v, type, v.getTag(), position);
                }
            }
        });
        if (bean != null) {
            // Tagging star_rl with the bean lets its click listener pass the message to
            // ItemClickListener without another lookup by position.
            star_rl.setTag(bean);
            star_icon.setImageUrl(bean.headImg, App.getInstance().mImageLoader);
            Log.e("===messagedata===", "getView: " + bean.headImg);
            // The title starts as the message content and is overwritten below by the post's
            // content, or, for a message without a post, by a resource string for three type
            // codes; other types without a post keep bean.content.
            star_title.setText(bean.content);
            star_name.setText(bean.name);
            star_pictures.setVisibility(View.VISIBLE);
            if (bean.post != null) {
                Uri uri = Uri.parse(bean.post.picture);
                // A Fresco controller is built per bind from the post's picture URL, with
                // animation autoplay on, so animated images start playing once loaded.
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                star_pictures.setController(draweeController);
            } else {
                // a recycled row drops the picture of the message it showed before
                star_pictures.setController(null);
            }
            // Only a jcType of exactly "0" gives a plus sign in the viewfinder_mask colour; any
            // other value, null included, gives a minus sign in the trading_pay colour. For
            // example, jcType "0" with amount 5 shows "+5".
            if ("0".equals(bean.jcType)) {
                star_integral.setText("+" + bean.amount);
                star_integral.setTextColor(mContext.getResources().getColor(R.color.viewfinder_mask));
                star_integral_type.setTextColor(mContext.getResources().getColor(R.color.viewfinder_mask));
            } else {
                star_integral.setText("-" + bean.amount);
                star_integral.setTextColor(mContext.getResources().getColor(R.color.trading_pay));
                star_integral_type.setTextColor(mContext.getResources().getColor(R.color.trading_pay));
            }
            // This has to follow setOnClickListener above, which makes star_rl and star_ll
            // clickable again. Rows without a post end up unclickable.
            if (bean.post != null) {
                star_rl.setClickable(true);
                star_ll.setClickable(true);
                star_title.setText(bean.post.content);

            } else {
                star_rl.setClickable(false);
                star_ll.setClickable(false);
                if ("XTJL".equals(bean.messageType)) {
                    star_title.setText(R.string.award);
                } else if ("XTCF".equals(bean.messageType)) {
                    star_title.setText(R.string.punishment);
                } else if ("WSXX".equals(bean.messageType)) {
                    star_title.setText(R.string.perfect_information);
                }
            }
            // create_time must be a decimal millisecond timestamp; null or non-numeric text makes
            // Long.valueOf throw NumberFormatException out of getView. time is the message's age
            // in milliseconds.
            long t = Long.valueOf(bean.create_time);
            long time = System.currentTimeMillis() - t;

            // Each line first divides with long integer division, so mill is whole seconds rounded
            // down; the other lines end with a float divide that ceil rounds up. For example,
            // 90,000 ms gives minute = ceil(1500 / 1000.0) = 2. Month and year use 30-day and
            // 360-day lengths.
            long mill = (long) Math.ceil(time / 1000);// 秒
            long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟
            long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
            long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天
            long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);// 月
            long year = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年
            // A unit is chosen once its rounded-up count exceeds 1, and days need more than 2.
            // Between 1 and 2 days the hour branch shows "1" day once hour reaches 24, e.g. at 30
            // hours. Anything shorter, a time ahead of this clock too, shows "now".
            if (year - 1 > 0) {
                star_time.setText(year + "");
                star_times.setText(R.string.year);
            } else if (month - 1 > 0) {
                star_time.setText(month + "");
                star_times.setText(R.string.month);
            } else if (day - 1 > 1) {
                // Reached only past 2 days of age. For example, exactly 3 days gives day = 3 and
                // shows "3", while 31 days already takes the month branch with month = ceil(31 /
                // 30) = 2.
                star_time.setText(day + "");
                star_times.setText(R.string.day);
            } else if (hour - 1 > 0) {
                if (hour >= 24) {
                    star_time.setText("1");
                    star_times.setText(R.string.day);
                } else {
                    // For example, 3.5 hours (12,600,000 ms) gives day = 1, which fails the day
                    // test, and hour = ceil(3.5) = 4, so the row shows "4".
                    star_time.setText(hour + "");
                    star_times.setText(R.string.hour);
                }
            } else if (minute - 1 > 0) {
                if (minute == 60) {
                    star_time.setText("1");
                    star_times.setText(R.string.minute);
                } else {
                    star_time.setText(minute + "");
                    star_times.setText(R.string.minute);
                }
            } else {
                if (mill == 60) {
                    star_time.setText("1");
                    star_times.setText(R.string.minute);
                } else {
                    star_time.setText("");
                    star_times.setText(R.string.now);
                }
            }
            // Only the like-type message builds its reason text at runtime; the other listed types
            // use a fixed string resource, the comment's own content, or an empty string.
            if ("BDZ".equals(bean.messageType)) {
                //被点赞
                //"name 等"+ totalCount +" 人"+ 赞了你的帖子
                String reason = new StringBuffer().append(listData.get(position).name).append("等").append(listData.get(position).totalCount).append("人").append(mContext.getResources().getString(R.string.praise_post)).toString();
                star_reason.setText(reason);
            } else if ("BSC".equals(bean.messageType)) {
                //被收藏
                star_reason.setText(R.string.collection_post);
            } else if ("BZF".equals(bean.messageType)) {
                //被转发
                star_reason.setText(R.string.forwarded_post);
            } else if ("BTJ".equals(bean.messageType)) {
                //被推荐
                star_reason.setText(R.string.recommend_post);
            } else if ("BPL".equals(bean.messageType)) {
                //被评论
                star_reason.setText(bean.content);
            } else if ("GLYST".equals(bean.messageType)) {
                //管理员屏蔽
                star_reason.setText(R.string.delete_post);
            } else if ("XTJL".equals(bean.messageType)) {
                star_reason.setText("");
            } else if ("XTCF".equals(bean.messageType)) {
                star_reason.setText("");
            } else if ("WSXX".equals(bean.messageType)) {
                star_reason.setText("");
            }
        }
        return convertView;
    }
}
