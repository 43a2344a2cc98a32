/*
 * Fills each comment row from a StarListBean: avatar, title, user name, a picture loaded through
 * Fresco, an optional comment line, and the post's age as a number plus a unit string. getView
 * reuses a recycled row when it gets one and finds the row's views through ViewHolder.get. It tags
 * the clickable area with the row's bean. A tap on that area goes through onClick to the caller's
 * ItemClickListener, which receives type 0 and the bean. Until setOnItemClickListener is called,
 * taps are ignored.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CircleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext;
	private List<StarListBean> listData;

	public CommentListAdapter(Context context, List<StarListBean> list) {
		mContext = context;
		listData = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which reads listData with no null check, is
		// only reached when a list exists.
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

	/**
	 * These fields hold the views of the row bound last. Every getView call overwrites all of them
	 * before using them, so they carry nothing from one row to the next.
	 */
	private CircleImageView star_icon;
	private TextView star_title;
	private TextView star_name;
	private TextView star_time;
	private TextView star_times;
	private TextView star_comment;
	private SimpleDraweeView star_pictures;
	private RelativeLayout star_rl;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_comment, null);
		}
		StarListBean bean = listData.get(position);

		star_icon = ViewHolder.get(convertView, R.id.star_icon);
		star_title = ViewHolder.get(convertView, R.id.star_title);
		star_name = ViewHolder.get(convertView, R.id.star_name);
		star_time = ViewHolder.get(convertView, R.id.star_time);
		star_times = ViewHolder.get(convertView, R.id.star_times);
		star_comment = ViewHolder.get(convertView, R.id.star_comment);
		star_pictures = ViewHolder.get(convertView, R.id.star_pictures);
		star_rl = ViewHolder.get(convertView, R.id.star_rl);

		star_icon.setDefaultImage(true);
		star_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_pictures.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The tag set below is what onClick passes on. With a null bean the row keeps whatever tag
		// its earlier bind gave it.
		star_rl.setOnClickListener(this);

		if (bean != null) {
			star_rl.setTag(bean);
			star_icon.setImageUrl(bean.headImg,
					App.getInstance().mImageLoader);
			star_title.setText(bean.content);
			star_name.setText(bean.userName);

			star_pictures.setVisibility(View.VISIBLE);
			// Uri.parse rejects null: a row without a picture gets a controller with no image, which
			// also drops a recycled row's picture.
			Uri uri = bean.picture == null ? null : Uri.parse(bean.picture);
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)               //自动播放gif动画
            .build();
			star_pictures.setController(draweeController);
			star_title.setText(bean.content);
			if (bean.commentContent != null) {
				star_comment.setVisibility(View.VISIBLE);
				star_comment.setText(bean.commentContent);
			} else {
				star_comment.setVisibility(View.GONE);
			}

			// 评论时间
			long t = Long.valueOf(bean.createDate);
			// 相差的时间
			long time = System.currentTimeMillis() - t;
			// Each count uses integer division on the elapsed milliseconds before the float step,
			// so mill is whole seconds rounded down and the others round up. For 90,000 ms: mill
			// is 90, minute is ceil(1500/1000f) = 2, hour is ceil(25/1000f) = 1, day is 1, and
			// month and year are 0, so the row shows 2 minutes.
			long mill = (long) Math.ceil(time / 1000);
			long minute = (long) Math.ceil((time / 60) / 1000f);
			long hour = (long) Math.ceil(((time / 60) / 60) / 1000f);
			long day = (long) Math.ceil((((time / 24) / 60) / 60) / 1000f);
			long month = (long) Math.ceil(((((time / 30) / 24) / 60) / 60) / 1000f);
			long year = (long) Math.ceil((((((time / 12) / 30) / 24) / 60) / 60) / 1000f);

			// A unit is shown only when its rounded-up count is at least 2. Days need at least 3.
			// Larger units are tested first; anything shorter, a date ahead of this clock too,
			// shows "now".
			if (year - 1 > 0) {
				star_time.setText(year + "");
				star_times.setText(R.string.year);
			} else if ((month - 1) > 0) {
				star_time.setText(month + "");
				star_times.setText(R.string.month);
			} else if ((day - 1) > 1) {
				star_time.setText(day + "");
				star_times.setText(R.string.day);
			} else if ((hour - 1) > 0) {
				// Counts of 24 and above reach this branch only while day is at most 2, that is up
				// to 48 hours, and each of them shows as 1 day.
				if (hour >= 24) {
					star_time.setText("1");
					star_times.setText(R.string.day);
				} else {
					star_time.setText(hour + "");
					star_times.setText(R.string.hour);
				}
			} else if ((minute - 1) > 0) {
				if (minute == 60) {
					star_time.setText("1");
					star_times.setText(R.string.minute);
				} else {
					star_time.setText(minute + "");
					star_times.setText(R.string.minute);
				}
			} else {
				// Exactly 60 seconds is shown as one minute. Other counts show the "now" text with
				// an empty number.
				if (mill == 60) {
					star_time.setText("1");
					star_times.setText(R.string.minute);
				} else {
					star_time.setText("");
					star_times.setText(R.string.now);
				}
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Any view other than star_rl gives -1. Type 0 means the row area was tapped and the tag
		// is its StarListBean.
		int type = -1;
		switch (v.getId()) {
		case R.id.star_rl:
			type = 0;
			break;
		}
		if (itemClickListener != null) {
			itemClickListener.click(v, type, v.getTag());
		}
	}

	public interface ItemClickListener {
		void click(View v, int type, Object tag);
	}

	private ItemClickListener itemClickListener;

	/**
	 * Replaces any earlier listener, and null turns click delivery off.
	 */
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
