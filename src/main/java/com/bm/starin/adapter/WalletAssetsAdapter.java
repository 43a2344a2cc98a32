/*
 * Shows each MyAssetsBean as an item_wallet row holding the currency name, a network-loaded
 * currency icon and the balance, formatted with thousands grouping and two decimals.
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
import com.bm.starin.bean.MyAssetsBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CustomSelfFitNetworkImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 资产适配器
 */
public class WalletAssetsAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyAssetsBean> listData;

	public WalletAssetsAdapter(Context context, List<MyAssetsBean> data) {
		this.mContext = context;
		this.listData = data;
	}
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and the values below overwrite what it showed before.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_wallet, null);
		}
		TextView currency_type = ViewHolder.get(convertView, R.id.currency_type);
		TextView assets = ViewHolder.get(convertView, R.id.assets);
		CustomSelfFitNetworkImageView currency_type_pic = ViewHolder.get(convertView, R.id.currency_type_pic);
		/****************************封装网络图片加载器*****************************/
		currency_type_pic.setDefaultImage(true);
		currency_type_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		MyAssetsBean bean = listData.get(position);
		if (bean != null) {
			currency_type.setTag(bean);
			currency_type.setText(bean.currency_type);
			currency_type_pic.setImageUrl(bean.currency_pic, App.getInstance().mImageLoader);
			// balance is a decimal string, so "1234.5" becomes "1,234.50" under a locale using
			// comma grouping and dot decimals. A null or non-numeric balance makes parseDouble
			// throw.
			DecimalFormat f = new DecimalFormat("#,##0.00");
			String newPrice = f.format(Double.parseDouble(bean.balance));
			assets.setText(newPrice);
		}
		return convertView;
	}
}
