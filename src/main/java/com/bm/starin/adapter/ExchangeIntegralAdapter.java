/*
 * Binds exchange items into item_integral rows: a cover image loaded through the app's image
 * loader, the item name and a price field. The picture and the exchange button both use the
 * adapter as their click listener and carry the row's bean as their tag. onClick tells the
 * caller's ItemClickListener which of the two was tapped, as type 0 or 1, along with that bean.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.ExchangeIntegralBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CustomNetworkImageView;

import java.util.List;

public class ExchangeIntegralAdapter extends BaseAdapter implements View.OnClickListener {
    private Context    mContext;
    private List<ExchangeIntegralBean> listData;

    public ExchangeIntegralAdapter(Context context, List<ExchangeIntegralBean> list) {
        mContext = context;
        listData = list;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData == null ? null : listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_integral, null);
        }
        ExchangeIntegralBean bean = listData.get(i);

        CustomNetworkImageView star_picture = ViewHolder.get(convertView, R.id.star_picture);
        TextView star_title = ViewHolder.get(convertView, R.id.star_title);
        TextView star_integral = ViewHolder.get(convertView, R.id.star_integral);
        // Views are looked up on every bind through ViewHolder.get and kept in locals, so each
        // call touches only its own row.
        Button star_exchange = ViewHolder.get(convertView, R.id.star_exchange);

        star_picture.setDefaultImage(true);
        star_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        star_picture.setOnClickListener(this);
        star_exchange.setOnClickListener(this);

        // With a null bean both tags stay as the row's earlier bind set them, so a click reports
        // that earlier bean.
        if (bean != null) {
            star_picture.setTag(bean);
            star_exchange.setTag(bean);
            star_picture.setImageUrl(bean.cover, App.getInstance().mImageLoader);
            star_title.setText(bean.itemName);
            star_integral.setText(bean.prc);
        }

        return convertView;
    }

    public interface ItemClickListener {
        void click(View v, int type, Object tag);
    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        int type = -1;
        // Picture taps give type 0, exchange button taps give type 1 and anything else gives -1.
        // The tag forwarded is the bean set in getView.
        switch (v.getId()) {
            case R.id.star_picture:
                type = 0;
                break;
            case R.id.star_exchange:
                type = 1;
                break;
        }
        if (itemClickListener != null) {
            itemClickListener.click(v, type, v.getTag());
        }
    }
}
