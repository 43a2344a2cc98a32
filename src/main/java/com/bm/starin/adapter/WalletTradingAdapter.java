/*
 * Shows each TransactionBean as an item_trading row: the subject, the counterpart, and the amount
 * and currency, coloured and given an icon by direction. It adds a coarse age, such as "3" with a
 * minutes label. The age is worked out from create_date, taken as epoch milliseconds, against the
 * device clock at bind time, so it only changes when the list redraws.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.TransactionBean;
import com.bm.starin.utils.ViewHolder;

import java.util.List;

/**
 * 交易记录适配器
 */
public class WalletTradingAdapter extends BaseAdapter {

	private Context mContext;
	private List<TransactionBean> listData;

	public WalletTradingAdapter(Context context, List<TransactionBean> data) {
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_trading, null);
		}
		TextView transaction_type = ViewHolder.get(convertView, R.id.transaction_type);
		TextView star_add = ViewHolder.get(convertView, R.id.star_add);
		TextView star_time = ViewHolder.get(convertView, R.id.star_time);
		TextView star_times = ViewHolder.get(convertView, R.id.star_times);
		TextView star_amount = ViewHolder.get(convertView, R.id.star_amount);
		TextView currency_type = ViewHolder.get(convertView, R.id.currency_type);
		ImageView iv_transaction = ViewHolder.get(convertView, R.id.iv_transaction);
		TransactionBean bean = listData.get(position);
		if (bean != null) {
			// Only the exact subject "转入" gets the trading_pay colour and the receipt icon; every
			// other subject, null included, gets viewfinder_mask and the payment icon.
			if("转入".equals(bean.transaction_subject)){
				transaction_type.setText(bean.transaction_subject);
				transaction_type.setTextColor(mContext.getResources().getColor(R.color.trading_pay));
				iv_transaction.setImageResource(R.mipmap.star_receipts);
				currency_type.setText(bean.currency_type);
				currency_type.setTextColor(mContext.getResources().getColor(R.color.trading_pay));
				star_amount.setText(bean.amount);
				star_amount.setTextColor(mContext.getResources().getColor(R.color.trading_pay));
			}else{
				transaction_type.setText(bean.transaction_subject);
				transaction_type.setTextColor(mContext.getResources().getColor(R.color.viewfinder_mask));
				iv_transaction.setImageResource(R.mipmap.star_payments);
				currency_type.setText(bean.currency_type);
				currency_type.setTextColor(mContext.getResources().getColor(R.color.viewfinder_mask));
				star_amount.setText(bean.amount);
				star_amount.setTextColor(mContext.getResources().getColor(R.color.viewfinder_mask));
			}
			// An empty address falls back to showing the transaction id; a null address takes the
			// other branch.
			if("".equals(bean.transaction_address)){
				star_add.setText(bean.id);
			}else{
				star_add.setText(bean.transaction_address);
			}
			// create_date must be a numeric string, since Long.valueOf throws on null or other
			// text.
			long t = Long.valueOf(bean.create_date);
			long time = System.currentTimeMillis() - t;
			// Each unit divides in integer long arithmetic before the final float division, so
			// partial units are cut off at every integer step and ceil only rounds up the last
			// fraction. mill is plain whole seconds.
			long mill = (long) Math.ceil(time / 1000); // 秒前
			long minute = (long) Math.ceil(time / 60 / 1000.0f); // 分钟前
			long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
			long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
			long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);// 月前
			long year = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年前
			// The checks run from the largest unit down, and each needs at least 2 of its unit
			// (days need at least 3). For 150000 ms, minute is ceil(2500 / 1000.0) = 3 while hour
			// is 1, so the row shows "3" minutes.
			if (year - 1 > 0) {
				star_time.setText(year+"");
				star_times.setText(R.string.year);
			} else if (month - 1 > 0) {
				star_time.setText(month+"");
				star_times.setText(R.string.month);
			} else if (day - 1 > 1) {
				star_time.setText(day+"");
				star_times.setText(R.string.day);
			} else if (hour - 1 > 0) {
				// One or two days land here because the day branch needs day of at least 3. For 36
				// hours, day is ceil(1.5) = 2 but hour is 36, so the row shows "1" day.
				if (hour >= 24) {
					star_time.setText("1");
					star_times.setText(R.string.day);
				} else {
					star_time.setText(hour+"");
					star_times.setText(R.string.hour);;
				}
			} else if (minute - 1 > 0) {
				// minute equals 60 just under an hour, while hour is still 1; that case shows "1"
				// with the minute label.
				if (minute == 60) {
					star_time.setText("1");
					star_times.setText(R.string.minute);
				} else {
					star_time.setText(minute+"");
					star_times.setText(R.string.minute);
				}
			} else if (mill - 1 > 0) {
				// mill of 2 to 59 seconds shows an empty number with the now label. Exactly 60,
				// reached at 60000 ms while minute is still 1, shows "1" minute.
				if (mill == 60) {
					star_time.setText("1");
					star_times.setText(R.string.minute);
				} else {
					star_time.setText("");
					star_times.setText(R.string.now);;
				}
			}
		}
		return convertView;
	}
}
