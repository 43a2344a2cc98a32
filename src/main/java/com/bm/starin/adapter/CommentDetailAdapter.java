/*
 * Fills a list with comments, each row showing the author's avatar, name, a month-day time, the
 * text and, for replies, an "@" label with the replied user's name. Tapping the text is the only
 * click handled; it hands the row's bean, kept in the text view's tag, to the listener's click
 * method.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.CommentListBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<CommentListBean> listData;
    private ItemClickListener itemClickListener;


    public CommentDetailAdapter(Context mContext, List<CommentListBean> listData) {

        this.mContext = mContext;
        this.listData = listData;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the listData.get in getView only sees a non-null list.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_comment_list, null);
        CircleImageView headIv = ViewHolder.get(convertView, R.id.iv_user_icon);
        TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
        TextView timeTv = ViewHolder.get(convertView, R.id.tv_time);
        TextView contentTv = ViewHolder.get(convertView, R.id.tv_content);
        ImageView v = ViewHolder.get(convertView, R.id.star_vip);
        TextView requestTv = ViewHolder.get(convertView, R.id.tv_request);
        CommentListBean bean = listData.get(position);

        // The listener goes on every row before the bean check, so a row with a null bean still
        // forwards clicks with whatever tag the view carried.
        contentTv.setOnClickListener(this);
        headIv.setDefaultImage(true);
        if (bean != null) {
            contentTv.setTag(bean);
            // Type 1 marks a reply and shows the target name in the text_blue color; other types
            // hide the label so a reused row does not keep an old one.
            if (bean.type == 1) {
                requestTv.setVisibility(View.VISIBLE);
                requestTv.setText("@" + bean.beRepliedName);
                requestTv.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            } else {
                requestTv.setVisibility(View.GONE);
            }
            Log.e("===adaper===", "getView: type="+bean.type+",beRepliedName="+bean.beRepliedName+",position="+position+",content="+bean.content);
            headIv.setImageUrl(bean.headImg, App.getInstance().mImageLoader);
            nameTv.setText(bean.name);
            // createDate is read as milliseconds since the epoch and formatted in the device's
            // default time zone; a value that is not a decimal long makes parseLong throw
            // NumberFormatException.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            String date = simpleDateFormat.format(new Date(Long.parseLong(bean.createDate)));
            timeTv.setText(date);
            contentTv.setText(bean.content);
            // Only the exact string "1" shows the badge; null or any other value hides it.
            if ("1".equals(bean.addV)) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content:
                if (itemClickListener != null) {
                    itemClickListener.click(v, v.getTag());
                }
                break;

        }
    }

    public interface ItemClickListener {
        public void click(View view, Object commentList);

    }
}
