/*
 * Binds each post in a list of StarListBean records to a recycled item_star_list row. Each row
 * shows the poster's avatar and name, the post text, up to three user thumbnails, a type badge, a
 * Fresco-loaded picture, counts and a like control. Every getView call looks the row's views up
 * again into shared fields, so those fields only point at the most recently bound row. Taps on the
 * picture, avatar or points area go through onClick, which hands the row's bean, stored as the
 * view tag, to the registered ItemClickListener. A like tap updates the bean locally, then either
 * posts the like through getPraise, whose listeners report the outcome in toasts, or opens the
 * login screen.
 */
package com.bm.starin.adapter;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.LoadGifUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;
import com.bm.starin.utils.ViewHolder;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomNetworkImageView;
import com.bm.starin.views.LikeView;
import com.bm.starin.views.MyToast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

/**
 * 主页适配器
 */
public class StarListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<StarListBean> listData;
	private ItemClickListener itemClickListener;
	private CustomNetworkImageView star_picture;
	private ImageView picture_type;
	private TextView star_title;
	private TextView star_name;
	private TextView star_like;
	private TextView star_integrals;
	private CircleImageView star_cv1;
	private CircleImageView star_cv2;
	private CircleImageView star_cv3;
	private ImageView star_cv4;
	private TextView star_collection;
	private CircleImageView star_icon;
	private LinearLayout star_ll1;
	private ImageView star_vip;
	private LinearLayout star_ll;
	private LoadGifUtils loadGifUtils;
	private LikeView likeView;
	private ImageView star_collections;
	private SharedPreferencesUtil spu;
	private SimpleDraweeView star_pictures;
	/**
	 * Scratch copies of the current bean's likeCount and picture, overwritten on every getView
	 * call.
	 */
	private String count;
	private String picture;
	public StarListAdapter(Context context, List<StarListBean> data) {
		this.mContext = context;
		this.listData = data;
		// Each like tap reads "user_info_id" from these preferences; an empty value there is
		// treated as logged out.
		spu=new SharedPreferencesUtil(mContext, "user_info");//点赞时需要用户的Id(memberId)
	}

    /**
     * Only one listener is kept, and a later call replaces it; null stops click delivery because
     * onClick checks for it.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before any data is set.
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
	 * Receives the tapped view and a tap kind: 1 for the avatar, 0 for the picture or points area,
	 * and -1 for any other id. It also receives the row's bean, taken from the view tag.
	 */
	public static interface ItemClickListener {
		void click(View view, int index, Object object);
	}


	// 条目类型的数目
	@Override
	public int getViewTypeCount() {
		return 2;
	}


	/**
	 * The ListView recycles rows, so each call rebinds the row from the bean at position. The bean
	 * is final because the like listener created below keeps it.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_star_list, null);
		}
		final StarListBean bean = listData.get(position);
		star_picture = ViewHolder.get(convertView, R.id.star_picture);//动态图片 图片
		star_icon = ViewHolder.get(convertView, R.id.star_icon);//明星头像
		star_title = ViewHolder.get(convertView, R.id.star_title);//动态图片 文字
		star_name = ViewHolder.get(convertView, R.id.star_name);//明星名字
		star_like = ViewHolder.get(convertView, R.id.star_like);//点赞数
		star_ll1 = ViewHolder.get(convertView, R.id.star_ll1);//查看明星”积分“数
		star_integrals = ViewHolder.get(convertView, R.id.star_integrals);//积分
		star_cv1 = ViewHolder.get(convertView, R.id.star_cv1);//推文里面用户头像
		star_cv2 = ViewHolder.get(convertView, R.id.star_cv2);//推文里面用户头像
		star_cv3 = ViewHolder.get(convertView, R.id.star_cv3);//推文里面用户头像
		star_cv4 = ViewHolder.get(convertView, R.id.star_cv4);//其他类型图片
		star_collection = ViewHolder.get(convertView, R.id.star_collection);//收藏数
		star_collections = ViewHolder.get(convertView, R.id.star_collections);//收藏此明星图片
		picture_type = ViewHolder.get(convertView, R.id.picture_type);//明星图片类型
		star_vip = ViewHolder.get(convertView, R.id.star_vip);//银V加V
		star_ll = ViewHolder.get(convertView, R.id.star_ll);
		likeView = ViewHolder.get(convertView, R.id.likeView);//点赞
		star_pictures = ViewHolder.get(convertView, R.id.star_pictures);//动态图片（Fresco）
		/****************************封装网络图片加载器*****************************/
		star_picture.setDefaultImage(true);
		star_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_pictures.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_icon.setDefaultImage(true);
		star_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_cv1.setDefaultImage(true);
		star_cv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_cv2.setDefaultImage(true);
		star_cv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		star_cv3.setDefaultImage(true);
		star_cv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// This one adapter instance is the click listener for every row; the bean set as the tag
		// below is how onClick knows which post was tapped.
		star_picture.setOnClickListener(this);
		star_pictures.setOnClickListener(this);
		star_icon.setOnClickListener(this);
		star_ll1.setOnClickListener(this);
		if (bean != null) {
			star_picture.setTag(bean);
			star_pictures.setTag(bean);
			star_icon.setTag(bean);
			star_ll1.setTag(bean);
			star_icon.setImageUrl(bean.headImg, App.getInstance().mImageLoader);//加载明星头像
			star_title.setText(bean.content);//设置标题
			star_name.setText(bean.userName);//设置名字
			star_like.setText(bean.likeCount);//设置点赞数
			star_integrals.setText(bean.postIntegral);//设置积分
			star_collection.setText(bean.collectionCount);
			if ("1".equals(bean.addV)) {//银V
				star_vip.setVisibility(View.VISIBLE);
			} else {
				star_vip.setVisibility(View.GONE);
			}

			// With a first thumbnail, the badge star_cv4 is made visible without setting its
			// image. Without one, the post type decides: "2" (video) and "4" (link) show the badge
			// with their icons, while "1" and "3" hide it.
			if (!Tools.isNull(bean.img1)) {//加载图片
				star_cv1.setVisibility(View.VISIBLE);
				star_cv4.setVisibility(View.VISIBLE);//其他类型图片显示
				star_cv1.setImageUrl(bean.img1, App.getInstance().mImageLoader);
			} else {
				star_cv1.setVisibility(View.GONE);
				//对图片类型进行处理
				if ("1".equals(bean.type)) {//图片
					star_cv4.setVisibility(View.GONE);//其他类型图片不显示
				} else if ("2".equals(bean.type)) {//视频
					star_cv4.setVisibility(View.VISIBLE);//其他类型图片显示
					star_cv4.setImageResource(R.mipmap.shipin);
				} else if ("3".equals(bean.type)) {//GIF动图
					star_cv4.setVisibility(View.GONE);//其他类型图片不显示
					star_cv4.setImageResource(R.mipmap.gif);
				} else if ("4".equals(bean.type)) {//链接
					star_cv4.setVisibility(View.VISIBLE);//其他类型图片显示
					star_cv4.setImageResource(R.mipmap.lianjie);
				}
			}

			if (!Tools.isNull(bean.img2)) {
				star_cv2.setVisibility(View.VISIBLE);
				star_cv2.setImageUrl(bean.img2,App.getInstance().mImageLoader);
			} else {
				star_cv2.setVisibility(View.GONE);
			}

			if (!Tools.isNull(bean.img3)) {
				star_cv3.setVisibility(View.VISIBLE);
				star_cv3.setImageUrl(bean.img3,App.getInstance().mImageLoader);
			} else {
				star_cv3.setVisibility(View.GONE);
			}
			// For each of the types "1" to "4" the type icon is hidden; the branches differ only
			// in the icon resource they set.
			picture=bean.picture;
			if ("1".equals(bean.type)) {//图片
				picture_type.setVisibility(View.GONE);//其他类型图片不显示
			} else if ("2".equals(bean.type)) {//视频
				picture_type.setVisibility(View.GONE);//其他类型图片不显示
				picture_type.setImageResource(R.mipmap.video);
			} else if ("3".equals(bean.type)) {//GIF动图
				picture_type.setVisibility(View.GONE);//其他类型图片不显示
				picture_type.setImageResource(R.mipmap.gif);
			} else if ("4".equals(bean.type)) {//链接
				picture_type.setVisibility(View.GONE);//其他类型图片不显示
				picture_type.setImageResource(R.mipmap.star_links);
			}

			// Auto-play makes animated images play in the list without a tap. A post without a
			// picture gets no image request.
			Uri uri = picture == null ? null : Uri.parse(picture);
			DraweeController draweeController = Fresco.newDraweeControllerBuilder()
					.setUri(uri)
					//设置自动播放动图
					.setAutoPlayAnimations(true)
					.build();
			star_pictures.setController(draweeController);

			// likeCount arrives as a string and is parsed for LikeView, so "12" gives 12; a null
			// or non-numeric count makes parseInt throw NumberFormatException.
			count=bean.likeCount;
			int	counts=Integer.parseInt(count);

            // A pstatus of "1" marks a post the user already liked; any other value, including
            // null, shows it as unliked.
            if("1".equals(bean.pstatus)){
            	likeView.setHasLike(true);
			}else{
				likeView.setHasLike(false);
			}
			likeView.setLikeCount(counts);
			// Setting a new listener on every bind ties this LikeView to the bean now at this
			// position rather than to the one it showed before recycling.
			likeView.setOnLikeListeners(new LikeView.OnLikeListeners() {
				@Override
				public void like(boolean isCancel) {
					// The bean changes before the login check, so the local like state and count
					// move even when the user is sent to log in and no request is made.
					bean.setHasLike(!isCancel);
					if (isCancel) {
						bean.delLikeCount();
					} else {
						bean.addLikeCount();
					}
					// Login is judged only by a non-empty stored "user_info_id", which is then
					// sent as memberId.
					if (!Tools.isNull(spu.getStringByKey("user_info_id"))) {//已登录
						String userId=spu.getStringByKey("user_info_id");
						getPraise(userId,bean.id);
					}else{
						Intent intent = new Intent(mContext, UserLoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

    @Override
	public void onClick(View v) {
		// The value stays -1 for any id not listed; the picture, the Fresco picture and the points
		// area all report 0.
		int type = -1;
		switch (v.getId()) {
		case R.id.star_icon:
			type = 1;
		    break;
		case R.id.star_picture:
			type = 0;
			break;
		case R.id.star_pictures:
			type = 0;
			break;
		case R.id.star_ll1:
			type = 0;
		    break;
		}
		if (itemClickListener != null) {
			itemClickListener.click(v, type, v.getTag());
		}
	}
	/**
	 * Posts the post id and the member id to URLs.GET_PRAISE. The cast requires mContext to be an
	 * Activity, so the adapter must be built with an Activity context.
	 */
	private void getPraise(String userId, String id) {
		String url = URLs.GET_PRAISE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("memberId", userId);
		HttpVolleyRequest<BaseData> httpVolley = new HttpVolleyRequest<BaseData>(
				(Activity) mContext, false);
		httpVolley.HttpVolleyRequestPost(url, params, BaseData.class, null,
				successListener2(),
				errorListener());
	}
	/**
	 * Status "1" counts as success, and the award toast appears only when bonusPoint is neither ""
	 * nor "0", so "5" shows it. Any other status shows the server's msg when one is present.
	 */
	private Response.Listener<BaseData> successListener2() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData result) {
				if ("1".equals(result.status)) {
					if(!"".equals(result.data.bonusPoint)&&!"0".equals(result.data.bonusPoint)){//如果返回的数值不为空显示
						MyToast.makeTextAnim(mContext, R.string.personal_center_hint8, result.data.bonusPoint, R.layout.toast, 500, R.style.Lite_Animation_Toast).show();
					}
				} else {
					if (result.msg != null) {
						Toast.makeText(mContext, result.msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	// 请求失败的响应
	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request is logged under this tag and reported with the generic
				// request_error string; the bean's local like change stays as it is.
				Log.e("===starlisterror===", "onErrorResponse: "+error.toString() );
				Toast.makeText(mContext,R.string.request_error, Toast.LENGTH_LONG).show();
			}
		};
	}
}
