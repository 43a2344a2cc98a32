/*
 * Fills the horizontal star strip. getView reuses or inflates an item_star_category cell, shows
 * the star's avatar and name, and stores the bean as the avatar's tag. The adapter itself listens
 * for avatar taps and passes the tapped view, the type and that tag to the caller's listener.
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
import com.bm.starin.bean.StarCategoryBeans;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CircleImageView;

import java.util.List;

/**
 * 明星横向列表适配器: each star of the strip is its avatar over its name. Tapping a star reports
 * type 0 with its bean.
 */
public class StarCategoryAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<StarCategoryBeans> listData;
	private ItemClickListener itemClickListener;

	public StarCategoryAdapter(Context context, List<StarCategoryBeans> data) {
		this.mContext = context;
		this.listData = data;
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// A null list gives an empty strip, and getItem returns null.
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

	public interface ItemClickListener {
		void onItemClick(View v, int type, Object tag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_star_category, null);
		}
		StarCategoryBeans bean = listData.get(position);
		CircleImageView civ_customization = ViewHolder.get(convertView, R.id.civ_customization);//头像
		TextView star_name = ViewHolder.get(convertView, R.id.star_name);//明星名字
		civ_customization.setDefaultImage(true);
		civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);
		civ_customization.setOnClickListener(this);
		// With a null bean the cell keeps the image, name and tag from its last use, or none if it
		// was just inflated.
		if (bean != null) {
			civ_customization.setTag(bean);
			civ_customization.setImageUrl(bean.headImg, App.getInstance().mImageLoader);
			star_name.setText(bean.name);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the avatar gets this listener, so the type sent is 0; -1 would stay for any other
		// id.
		int type = -1;
		switch (v.getId()) {
		case R.id.civ_customization:
			type = 0;
			break;
		}
		// With no listener set, taps do nothing.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, type, v.getTag());
		}
	}
}
