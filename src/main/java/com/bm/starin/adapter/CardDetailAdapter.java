/*
 * Backs a list widget with image URL strings, one row each. getView inflates a row, sets this
 * adapter as click listener on both image views and tags them with the row's URL; a non-null URL
 * is loaded into the network image while the animated view is hidden. onClick turns the clicked
 * view's id into a type number and passes it with the tag to the listener registered through
 * setOnItemClickListener, if one is set.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CustomSelfFitNetworkImageView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CardDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private List<String> datas;
    private Context mContext;
    private ItemClickListener itemClickListener;


    public CardDetailAdapter(Context mContext, List<String> data) {

        this.mContext = mContext;
        this.datas = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks getView for no rows and the datas.get
        // there is only reached with a non-null list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a fresh row is inflated with no parent view.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_card_detail, null);

        String bean = datas.get(position);
        CustomSelfFitNetworkImageView detailsIv = ViewHolder.get(convertView, R.id.details_iv);
        SimpleDraweeView starIv = ViewHolder.get(convertView, R.id.star_iv);
        detailsIv.setDefaultImage(true);
        detailsIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        detailsIv.setOnClickListener(this);
        starIv.setOnClickListener(this);
        // The row's URL is the payload that onClick hands to the listener.
        detailsIv.setTag(bean);
        starIv.setTag(bean);
        // For a null URL the visibilities stay as the reused row last had them, or as the layout
        // declares on a fresh row.
        if (bean != null) {
            starIv.setVisibility(View.GONE);
            detailsIv.setVisibility(View.VISIBLE);
            detailsIv.setImageUrl(bean, App.getInstance().mImageLoader);
        }

        return convertView;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // 0 for the network image, 1 for the animated one. Any other view id leaves type at -1, and
        // the listener is still called with that value.
        int type = -1;
        switch (v.getId()) {
            case R.id.details_iv:
                type = 0;
                break;
            case R.id.star_iv:
                type = 1;
                break;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, type, v.getTag());
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int type, Object object);
    }
}
