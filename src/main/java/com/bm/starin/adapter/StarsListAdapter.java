/*
 * Binds each StarCategoryBeans entry to a recycled item_satr_list row. The row shows the avatar,
 * the name, an optional signature, the fan count, a verified badge and a follow button whose look
 * depends on the follow status. The follow area star_re carries the row's bean as its tag. onClick
 * passes that bean with kind 0 to the registered ItemClickListener, which has to carry out any
 * follow action and refresh itself.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.StarCategoryBeans;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CircleImageView;

import java.util.List;

/**
 * 明星分类适配器
 */
public class StarsListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<StarCategoryBeans> listData;
	private ItemClickListener itemClickListener;
	private CircleImageView civ_customization;//头像
	private ImageView star_vip;//银V
	private TextView user_name;//明星名字
	private ImageView star_add_follow;//+加关注按钮
	private TextView user_signature;//明星个性标签
	private TextView star_fans_num;//粉丝数
	private RelativeLayout star_re;//是否关注明星
	private TextView star_follow;//明星关注状态

	/**
	 * The list is kept by reference, so changes the caller makes to it show up after the adapter
	 * is told to refresh.
	 */
	public StarsListAdapter(Context context, List<StarCategoryBeans> data) {
		this.mContext = context;
		this.listData = data;
	}

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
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


	/**
	 * index is 0 for the follow area and -1 for any other view id; object is the view's tag, which
	 * is the row's bean.
	 */
	public static interface ItemClickListener {
		void click(View view, int index, Object object);
	}


	/**
	 * Each call reassigns the view fields to this row's children, so they only hold the last bound
	 * row. Everything shown is reset from the bean because the row may be a recycled one.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_satr_list, null);
		}
		StarCategoryBeans bean = listData.get(position);
		civ_customization = ViewHolder.get(convertView, R.id.civ_customization);//头像
		star_vip = ViewHolder.get(convertView, R.id.star_vip);//银V
		star_add_follow = ViewHolder.get(convertView, R.id.star_add_follow);//+加关注按钮
		user_name = ViewHolder.get(convertView, R.id.user_name);//明星名字
		user_signature = ViewHolder.get(convertView, R.id.user_signature);//明星个性标签
		star_fans_num = ViewHolder.get(convertView, R.id.star_fans_num);//粉丝数
		star_re = ViewHolder.get(convertView, R.id.star_re);//是否关注明星
		star_follow = ViewHolder.get(convertView, R.id.star_follow);//明星关注状态
		/****************************封装网络图片加载器*****************************/
		civ_customization.setDefaultImage(true);
		civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_re.setOnClickListener(this);
		if (bean != null) {
			star_re.setTag(bean);
			civ_customization.setImageUrl(bean.headImg, App.getInstance().mImageLoader);
			user_name.setText(bean.name);
			// Only an exact empty signature hides the line; a null signature takes the visible
			// branch.
			if ("".equals(bean.signature)) {
				user_signature.setVisibility(View.GONE);
			}else{
				user_signature.setVisibility(View.VISIBLE);
				user_signature.setText(bean.signature);
			}
			star_fans_num.setText(bean.fansNumber);

			if ("1".equals(bean.addV)) {
				star_vip.setVisibility(View.VISIBLE);
			} else {
				star_vip.setVisibility(View.GONE);
			}
			// An aStatus of "1" means already followed: filled background, no plus icon and a
			// white "following" label. Any other value, null included, shows the follow style.
			if ("1".equals(bean.aStatus)) {//已关注
				star_re.setBackgroundResource(R.drawable.star_category);
				star_add_follow.setVisibility(View.GONE);
				star_follow.setTextColor(mContext.getResources().getColor(R.color.white));
				star_follow.setText(R.string.following);
			} else {
				star_re.setBackgroundResource(R.drawable.star_exchange);
				star_add_follow.setVisibility(View.VISIBLE);
				star_follow.setTextColor(mContext.getResources().getColor(R.color.viewfinder_mask));
				star_follow.setText(R.string.follow);
			}
		}
		return convertView;
	}

    @Override
	public void onClick(View v) {
		int type = -1;
		switch (v.getId()) {
		case R.id.star_re:
			type = 0;
			break;
		}
		if (itemClickListener != null) {
			itemClickListener.click(v, type, v.getTag());
		}
	}
}
