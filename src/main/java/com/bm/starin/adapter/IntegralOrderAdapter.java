/*
 * Fills a ListView with orders. Each row shows the cover, name, prc value, receiver, joined
 * address, order code and one of three status views chosen by orderStatus. The deliver view
 * carries its row's order as a tag, and its taps go through onClick to the listener set by
 * setOnItemClickListener.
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
import com.bm.starin.bean.OrderBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CustomNetworkImageView;

import java.util.List;

public class IntegralOrderAdapter extends BaseAdapter implements View.OnClickListener {
    private List<OrderBean> listData;
    private Context mContext;
    private ItemClickListener itemClickListener;

    public IntegralOrderAdapter(Context context, List<OrderBean> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    public interface ItemClickListener {
        public void click(final View v, int type, Object obj);

    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the fields below are written again on every call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_order_list, null);
        }
        OrderBean orderBean = listData.get(position);
        CustomNetworkImageView imageview = ViewHolder.get(convertView, R.id.star_order_detail);
        TextView text_title = ViewHolder.get(convertView, R.id.star_order_title);
        TextView text_interal = ViewHolder.get(convertView, R.id.star_order_integral);
        TextView text_person = ViewHolder.get(convertView, R.id.star_order_receiver);
        TextView text_address = ViewHolder.get(convertView, R.id.star_order_address);
        TextView text_id = ViewHolder.get(convertView, R.id.star_order_id);
        TextView text_undeliver = ViewHolder.get(convertView, R.id.star_order_undeliver);
        TextView text_deliver = ViewHolder.get(convertView, R.id.star_order_deliver);
        TextView text_done = ViewHolder.get(convertView, R.id.star_order_done);
        imageview.setDefaultImage(true);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This adapter handles the deliver view's taps itself; the order is attached as its tag
        // below.
        text_deliver.setOnClickListener(this);
        if (orderBean != null) {
            text_deliver.setTag(orderBean);
            imageview.setImageUrl(orderBean.cover, App.getInstance().mImageLoader);
            text_title.setText(orderBean.itemName);
            text_interal.setText(orderBean.prc);
            text_person.setText(orderBean.receiver);
            // The parts are joined with no separator, so country, city and address run together.
            text_address.setText(orderBean.country + orderBean.city + orderBean.address);
            text_id.setText(orderBean.orderCode);
            // Status "2" shows the undeliver view, "3" the deliver button and "4" the done view.
            // Any other value leaves the three views as a recycled row had them.
            if ("2".equals(orderBean.orderStatus)) {
                text_undeliver.setVisibility(View.VISIBLE);
                text_deliver.setVisibility(View.GONE);
                text_done.setVisibility(View.GONE);
            } else if ("3".equals(orderBean.orderStatus)) {
                text_undeliver.setVisibility(View.GONE);
                text_deliver.setVisibility(View.VISIBLE);
                text_done.setVisibility(View.GONE);
            } else if ("4".equals(orderBean.orderStatus)) {
                text_undeliver.setVisibility(View.GONE);
                text_deliver.setVisibility(View.GONE);
                text_done.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    /**
     * Deliver taps give type 0 along with the order tag, and other ids give -1. Without a listener
     * the click is dropped.
     */
    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.star_order_deliver:
                type = 0;
                break;
            default:
                type = -1;
                break;
        }
        if (itemClickListener != null)
            itemClickListener.click(v, type, v.getTag());
    }
}
