/*
 * Fills a list of categories, each row a square cover image loaded from the bean's cover URL with
 * the bean's name over it. Clicks on the image reach this adapter, which forwards them with type 0
 * and the row's bean to the listener set through setOnItemClickListener.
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
import com.bm.starin.bean.CategoryListBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CustomSquareNetworkImageView;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<CategoryListBean> datas;
    private ItemClickListener itemClickListener;


    public CategoryListAdapter(Context mContext, List<CategoryListBean> data) {

        this.mContext = mContext;
        this.datas = data;
    }

    @Override
    public int getCount() {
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
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_category_list, null);
        // getView only runs for positions below getCount, which is 0 for a null list, so datas is
        // non-null here.
        CategoryListBean bean = datas.get(position);

        CustomSquareNetworkImageView CategoryIv = ViewHolder.get(convertView, R.id.civ_customization);
        TextView CategoryNameTv = ViewHolder.get(convertView, R.id.star_name);
        CategoryIv.setDefaultImage(false);
        CategoryIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CategoryIv.setOnClickListener(this);
        if (bean != null) {
            // The tag is set only for a non-null bean, so a reused row with a null bean keeps the
            // bean it showed before as its tag.
            CategoryIv.setTag(bean);
            CategoryIv.setImageUrl(bean.cover, App.getInstance().mImageLoader);
            CategoryNameTv.setText(bean.name);
            // Radius 10 with no offset in opaque black, giving the name a dark halo over the
            // cover.
            CategoryNameTv.setShadowLayer(10,0,0,0xff000000);
        }
        return convertView;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the cover image leaves type at -1, which is still passed on.
        int type = -1;
        switch (v.getId()) {
            case R.id.civ_customization:
                type = 0;
                break;

        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, type, v.getTag());
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int type, Object categoryListBean);
    }
}
