/*
 * Binds each post in a list to one reused row view, filling in the author, title with clickable
 * topic tags, relative age, link host, small avatars and a media block chosen by getItemViewType.
 * getView takes a recycled view or inflates one, caches its child views in a MyHolder, and then
 * calls loadImg and addCategoryTag, which act on the shared myHolder field. Clicks on the image,
 * icon, share and detail views go to the registered ItemClickListener with the post as the tag.
 * Like and collect toggles update the post bean first, then either send a Volley POST with the
 * stored user id or open the login screen.
 */
package com.bm.starin.adapter;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.activity.PostCommentActivity;
import com.bm.starin.activity.TopicActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.LoadGifUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CollectionView;
import com.bm.starin.views.CustomNetworkImageView;
import com.bm.starin.views.LikeView;
import com.bm.starin.views.MyLinearLayoutManager;
import com.bm.starin.views.MyRecyclerView;
import com.bm.starin.views.MyToast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The adapter is itself the View.OnClickListener for the image, icon, share and detail views, so a
 * single onClick routes all of them by view id.
 */
public class StarSingleAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	/**
	 * getCount and getItem treat a null list as empty, but getView and getItemViewType index it
	 * directly, so they are only reached when the list is non-null.
	 */
	private List<NewStarListBean.DataBean.ListBean> listData;
	private String count;
	private SharedPreferencesUtil spu;
	private String picture;
	private LoadGifUtils loadGifUtils;
	/**
	 * Holder of the row currently being bound; getView assigns it before calling findViews and
	 * loadImg, which read this field rather than taking a parameter.
	 */
	private MyHolder myHolder;
	private Layout layout;
	private ItemClickListener itemClickListener;
	/**
	 * Rebuilt on every getView call and read later by the Runnable posted in loadPicture.
	 */
	private DisplayImageOptions displayImageOptions;

	/**
	 * type is 0 for image/detail clicks, 1 for the avatar, 2 for share, 0 for the horizontal grid,
	 * and -1 for any other id; obj is the bound post.
	 */
	public interface ItemClickListener {
		public void click(View view, int type, Object obj);
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * The screen width is read once here and used as maxWidth for every media size computed in
	 * loadImg.
	 */
	public StarSingleAdapter(Context context,
			List<NewStarListBean.DataBean.ListBean> list) {
		this.mContext = context;
		this.listData = list;
		// Preferences file from which the like and collect handlers read "user_info_id" to decide
		// between sending a request and opening login.
		spu = new SharedPreferencesUtil(mContext, "user_info");
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		maxWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
		return listData == null ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private Pattern pattern = Pattern
			.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)");
	private String myLike = "",likeUsers;
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Options for Universal Image Loader: memory and disk caching, EXIF rotation honoured,
		// full ARGB_8888 colour and no downscaling of the decoded bitmap.
		displayImageOptions = new DisplayImageOptions.Builder()
				.considerExifParams(true).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.NONE).build();
		// The bean is read before any null check, and the getView body below assumes it is
		// non-null for content, createDate and likeCount.
		final NewStarListBean.DataBean.ListBean bean = listData.get(position);
		getItemViewType(position);
		// A new row is inflated only when the ListView has none to recycle; its holder is stored
		// as the view tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_star_single, null);
			myHolder = new MyHolder();
			// findViews must run after myHolder is assigned, because it writes the media-section
			// views straight into that field.
			findViews(convertView);
			myHolder.star_picture = (CustomNetworkImageView) convertView
					.findViewById(R.id.star_picture);
			myHolder.star_icon = (CircleImageView) convertView
					.findViewById(R.id.star_icon);
			myHolder.star_title = (TextView) convertView
					.findViewById(R.id.star_title);
			myHolder.star_name = (TextView) convertView
					.findViewById(R.id.star_name);
			myHolder.star_link = (TextView) convertView
					.findViewById(R.id.star_link);
			myHolder.star_integrals = (TextView) convertView
					.findViewById(R.id.star_integrals);
			myHolder.star_comment = (TextView) convertView
					.findViewById(R.id.star_comment);
			myHolder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			myHolder.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			myHolder.star_time = (TextView) convertView
					.findViewById(R.id.star_time);
			myHolder.star_times = (TextView) convertView
					.findViewById(R.id.star_times);
			myHolder.star_detail = (LinearLayout) convertView
					.findViewById(R.id.star_detail);
			myHolder.star_collection = (CollectionView) convertView
					.findViewById(R.id.star_collection);
			myHolder.picture_type = (ImageView) convertView
					.findViewById(R.id.picture_type);
			myHolder.star_vip = (ImageView) convertView
					.findViewById(R.id.star_vip);
			myHolder.likeView = (LikeView) convertView
					.findViewById(R.id.likeView);
			myHolder.star_pictures = (SimpleDraweeView) convertView
					.findViewById(R.id.star_pictures);
			myHolder.star_cv1 = (CircleImageView) convertView
					.findViewById(R.id.star_cv1);
			myHolder.star_cv2 = (CircleImageView) convertView
					.findViewById(R.id.star_cv2);
			myHolder.star_cv3 = (CircleImageView) convertView
					.findViewById(R.id.star_cv3);
			myHolder.star_cv4 = (ImageView) convertView
					.findViewById(R.id.star_cv4);
			myHolder.star_llone = (LinearLayout) convertView
					.findViewById(R.id.star_llone);
			myHolder.star_lltwo = (LinearLayout) convertView
					.findViewById(R.id.star_lltwo);
			myHolder.star_llthree = (LinearLayout) convertView
					.findViewById(R.id.star_llthree);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		// Default image and crop settings are re-applied on every bind because a recycled row may
		// carry settings from an earlier post.
		myHolder.star_picture.setDefaultImage(true);
		myHolder.star_picture.setScaleType(ScaleType.CENTER_CROP);
		myHolder.star_pictures.setScaleType(ScaleType.CENTER_CROP);
		myHolder.star_icon.setDefaultImage(true);
		myHolder.star_icon.setScaleType(ScaleType.CENTER_CROP);

		myHolder.star_cv1.setDefaultImage(true);
		myHolder.star_cv1.setScaleType(ScaleType.CENTER_CROP);
		myHolder.star_cv2.setDefaultImage(true);
		myHolder.star_cv2.setScaleType(ScaleType.CENTER_CROP);
		myHolder.star_cv3.setDefaultImage(true);
		myHolder.star_cv3.setScaleType(ScaleType.CENTER_CROP);

		// Listeners are set on every bind, while the view tags set below change per post, so
		// onClick always reports the post currently shown.
		myHolder.star_picture.setOnClickListener(this);

		myHolder.star_pictures.setOnClickListener(this);
		myHolder.star_icon.setOnClickListener(this);
		myHolder.ll_share.setOnClickListener(this);
		myHolder.star_detail.setOnClickListener(this);
		// The comment button bypasses ItemClickListener and opens the comment screen directly,
		// passing the post's fields and both image lists as extras.
		myHolder.ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PostCommentActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("createDate", bean.createDate);
				intent.putExtra("link", bean.link);
				intent.putExtra("video", bean.video);
				intent.putExtra("addV", bean.addV);
				intent.putExtra("picture", bean.picture);
				intent.putExtra("user", bean.userId);
				intent.putStringArrayListExtra("ysImgList",  bean.ysImgList);
				intent.putStringArrayListExtra("slImgList",  bean.slImgList);
				mContext.startActivity(intent);
			}
		});
		// The grid's click reports type 0 together with the post at this position.
		myHolder.star_grid.setClickListener(new MyRecyclerView.myClickListener() {
			@Override
			public void click() {
				itemClickListener.click(myHolder.star_grid, 0, listData.get(position));
			}
		});


		// Each clickable view is tagged with the bean so onClick can hand the post to
		// ItemClickListener without a position lookup.
		if (bean != null) {
			myHolder.star_picture.setTag(bean);
			myHolder.star_pictures.setTag(bean);
			myHolder.ll_comment.setTag(bean);
			myHolder.ll_share.setTag(bean);
			myHolder.star_icon.setTag(bean);
			myHolder.star_detail.setTag(bean);
			myHolder.star_title.setTag(bean);
			myHolder.star_picture.getLayoutParams();


			myHolder.star_icon.setImageUrl(bean.headImg, App.getInstance().mImageLoader);
			// loadImg picks which of the four media sections is visible from getItemViewType and
			// loads images into it.
			loadImg(bean, position);
			List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap = bean.categoryMap;
			// The title is set first because addCategoryTag builds its spannable text by reading
			// back the TextView's current text.
			myHolder.star_title.setText(bean.content.trim());
			addCategoryTag(myHolder.star_title,categoryMap);
			// Each of img1 to img3 shows or hides its own circle and container. When img1 is
			// empty, star_cv4 becomes a badge, visible only for type "2" or "4"; any other type
			// value leaves it as the recycled row had it.
			if (!Tools.isNull(bean.img1)){
				myHolder.star_llone.setVisibility(View.VISIBLE);
				myHolder.star_cv1.setVisibility(View.VISIBLE);
				myHolder.star_cv4.setVisibility(View.VISIBLE);
				myHolder.star_cv1.setImageUrl(bean.img1, App.getInstance().mImageLoader);
			}else {
				myHolder.star_llone.setVisibility(View.GONE);
				myHolder.star_cv1.setVisibility(View.GONE);
				//默认图片  1,表格视频2.gif视频3.链接视频4
				if ("1".equals(bean.type)) {
					myHolder.star_cv4.setVisibility(View.GONE);
				} else if ("2".equals(bean.type)) {
					myHolder.star_cv4.setVisibility(View.VISIBLE);
					myHolder.star_cv4.setImageResource(R.mipmap.shipin);
				} else if ("3".equals(bean.type)) {
					myHolder.star_cv4.setVisibility(View.GONE);
					myHolder.star_cv4.setImageResource(R.mipmap.gif);
				} else if ("4".equals(bean.type)) {
					myHolder.star_cv4.setVisibility(View.VISIBLE);
					myHolder.star_cv4.setImageResource(R.mipmap.lianjie);
				}
			}
			if (!Tools.isNull(bean.img2)){
				myHolder.star_cv2.setVisibility(View.VISIBLE);
				myHolder.star_lltwo.setVisibility(View.VISIBLE);
				myHolder.star_cv2.setImageUrl(bean.img2, App.getInstance().mImageLoader);
			}else {
				myHolder.star_cv2.setVisibility(View.GONE);
				myHolder.star_lltwo.setVisibility(View.GONE);
			}
			if (!Tools.isNull(bean.img3)){
				myHolder.star_cv3.setVisibility(View.VISIBLE);
				myHolder.star_llthree.setVisibility(View.VISIBLE);
				myHolder.star_cv3.setImageUrl(bean.img3, App.getInstance().mImageLoader);
			}else {
				myHolder.star_cv3.setVisibility(View.GONE);
				myHolder.star_llthree.setVisibility(View.GONE);
			}

			// Counts are concatenated with "" so setText(CharSequence) is used, not the int
			// overload that would treat the number as a string resource id.
			myHolder.star_comment.setText(bean.commentCount + "");
			myHolder.star_name.setText(bean.userName);
			myHolder.star_integrals.setText(bean.postIntegral + "");
			// createDate must be a decimal millisecond timestamp; Long.valueOf throws
			// NumberFormatException on anything else, including null.
			long t = Long.valueOf(bean.createDate);
			long time = System.currentTimeMillis() - t;
			// 以秒数为单位
			long mill = (long) Math.ceil(time / 1000);
			// 以分钟为单位
			long minute = (long) Math.ceil(time / 60 / 1000.0f);
			// 以小时为单位
			long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
			// 以天数为单位
			long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
			// 以月数为单位
			long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);
			// 以年为单位
			long year = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);
			// Each branch subtracts 1 from a rounded-up value. Tracing the 90,000 ms example,
			// year, month, day and hour fail, minute-1 is 1, and the row shows "1" minute.
			if (year - 1 > 0) {
				myHolder.star_time.setText(year - 1 + "");
				myHolder.star_times.setText(R.string.year);
			} else if (month - 1 > 0) {
				myHolder.star_time.setText(month - 1 + "");
				myHolder.star_times.setText(R.string.month);
			} else if (day - 1 > 1) {
				myHolder.star_time.setText(day - 1 + "");
				myHolder.star_times.setText(R.string.day);
			} else if (hour - 1 > 0) {
				if (hour >= 24) {
					myHolder.star_time.setText("1");
					myHolder.star_times.setText(R.string.day);
				} else {
					myHolder.star_time.setText(hour - 1 + "");
					myHolder.star_times.setText(R.string.hour);
				}
			} else if (minute - 1 > 0) {
				// A rounded-up minute of exactly 60 shows "1" minute; other values show minute-1.
				if (minute == 60) {
					myHolder.star_time.setText("1");
					myHolder.star_times.setText(R.string.minute);
				} else {
					myHolder.star_time.setText(minute - 1 + "");
					myHolder.star_times.setText(R.string.minute);
				}
			} else if (mill - 1 > 0) {
				// Under a minute only mill of exactly 60 shows a number; all other second counts
				// show the "now" label. At mill 1 or below no branch runs and the recycled texts
				// stay.
				if (mill == 60) {
					myHolder.star_time.setText("1");
					myHolder.star_times.setText(R.string.minute);
				} else {
					myHolder.star_time.setText("");
					myHolder.star_times.setText(R.string.now);
				}
			}
			// picture is null for a post without one.
			picture = bean.picture;

			if (bean.picture != null && bean.picture.endsWith(".gif")) {
				myHolder.star_picture.setVisibility(View.GONE);
			} else {
				myHolder.star_picture.setVisibility(View.GONE);
			}
			// The link row shows only the host part extracted by getDomain, and is hidden for a
			// null or empty link.
			myLike = bean.link;
			if (!"".equals(myLike) && myLike != null) {
				myHolder.star_link.setVisibility(View.VISIBLE);
				myHolder.star_link.setText(getDomain(myLike, position));
			} else {
				myHolder.star_link.setVisibility(View.GONE);
			}

			if ("1".equals(bean.addV)) {
				myHolder.star_vip.setVisibility(View.VISIBLE);
			} else {
				myHolder.star_vip.setVisibility(View.GONE);
			}

			//默认图片  1,表格视频2.gif视频3.链接视频4
			if ("1".equals(bean.type)) {
				myHolder.picture_type.setVisibility(View.GONE);
			} else if ("2".equals(bean.type)) {
				myHolder.picture_type.setVisibility(View.GONE);
				myHolder.picture_type.setImageResource(R.mipmap.video);
			} else if ("3".equals(bean.type)) {
				myHolder.picture_type.setVisibility(View.GONE);
				myHolder.picture_type.setImageResource(R.mipmap.gif);
			} else if ("4".equals(bean.type)) {
				myHolder.picture_type.setVisibility(View.GONE);
				myHolder.picture_type.setImageResource(R.mipmap.star_links);
			}
			// cstatus "1" marks the post as already collected and pstatus "1" as already liked.
			// Any other value, including null, shows the un-toggled state.
			if ("1".equals(bean.cstatus)) {
				myHolder.star_collection.setHasLike(true);
			} else {
				myHolder.star_collection.setHasLike(false);
			}

			count = bean.likeCount;
			// likeCount must be a decimal integer string; Integer.parseInt throws
			// NumberFormatException for null or non-numeric text.
			final int counts = Integer.parseInt(count);
			if ("1".equals(bean.pstatus)) {
				myHolder.likeView.setHasLike(true);
			} else {
				myHolder.likeView.setHasLike(false);
			}
			myHolder.star_collection.setLikeCount(1);
			myHolder.star_collection
					.setOnLikeListeners(new CollectionView.OnLikeListeners() {

						@Override
						public void like(boolean isCancel) {
							// The bean's cstatus changes before the login check, so the toggle
							// state survives a rebind even when no request is sent.
							bean.cstatus = isCancel ? "0" : "1";
							if (!Tools.isNull(spu
									.getStringByKey("user_info_id"))) {
								String userId = spu
										.getStringByKey("user_info_id");
								// Sends the collect request with the stored user id; without one,
								// the login screen is opened instead.
								getCollect(userId, bean.id);
							} else {
								Intent intent = new Intent(mContext,
										UserLoginActivity.class);
								mContext.startActivity(intent);
							}
						}
					});
			myHolder.likeView.setLikeCount(counts);
			myHolder.likeView.setOnLikeListeners(new LikeView.OnLikeListeners() {

				@Override
				public void like(boolean isCancel) {
					// Like state and count are changed on the bean before the login check, so a
					// recycled row shows the toggled state even when the user is sent to login.
					bean.setHasLike(!isCancel);
					// 判断取消或者点赞，来改变listview中的like值状态
					if (isCancel) {
						bean.delLikeCount();
					} else {
						bean.addLikeCount();
					}

					if (!Tools.isNull(spu.getStringByKey("user_info_id"))) {
						String userId = spu.getStringByKey("user_info_id");
						getPraise(userId, bean.id);
					} else {
						Intent intent = new Intent(mContext,
								UserLoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 标题添加分类标记
	 * @param tv
	 * @param categoryMap
     */
	private void addCategoryTag(TextView tv,List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
		// The title TextView must already hold the post content, since the tags are appended to
		// its existing text.
		textClick(tv,categoryMap);
	}
	//点击效果
	private void textClick(TextView tv,List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap){
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<categoryMap.size();i++){
			// Adds the " #" prefix once and changes the list's own entries, so binding the same
			// bean again does not prefix twice. Example: "music" becomes " #music" and stays so.
			if (!categoryMap.get(i).name.contains(" #")){
				categoryMap.get(i).name=" #"+categoryMap.get(i).name;
			}

		}
		for(int i=0;i<categoryMap.size();i++){
			sb.append( categoryMap.get(i).name);
		}
		// Example: names " #a" and " #b" join to " #a #b", which is appended after the title.
		likeUsers=sb.toString();
		// LinkMovementMethod is required for ClickableSpan taps to reach onClick.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(addClickablePart(likeUsers,tv,categoryMap));

	}
	private SpannableStringBuilder addClickablePart(String str, TextView tv,final List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
		// A space is appended to the title before the tags are joined on.
		String oldContent = tv.getText().toString()+" ";
		StringBuffer sb = new StringBuffer(oldContent);
		String newStr="";
		// Titles longer than 50 characters, counting the added space, are cut to their first 50
		// characters before the tags are appended. The tags themselves are never cut.
		if (oldContent.length()>50) {
			newStr = sb.substring(0, 50)+ str;
		}else {
			newStr=oldContent+ str;
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);
		for (int i=0;i<categoryMap.size();i++){
			final int finalI = i;
			String name = categoryMap.get(i).name;
			// indexOf returns the first match in the combined title-plus-tags string, so the span
			// covers the first place that tag text occurs.
			int start = newStr.indexOf(name);


			// A tag not found gets no span; every found tag opens the topic screen with its
			// category id under "user".
			if(start!=-1){
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext, TopicActivity.class);
						intent.putExtra("user",categoryMap.get(finalI).id);
						mContext.startActivity(intent);

					}
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Tag spans take the theme colour with no underline, overriding the
						// default link look.
						ds.setColor(mContext.getResources().getColor(
								R.color.general_text_color3));
						ds.setUnderlineText(false);
					}
				}, start, start+name.length(), 0);
			}

		}
		return ssb;
	}

	// 判断url是否为.gif
	private boolean urlIsGif(String url) {
		// The check is case-sensitive on the final suffix, so ".GIF" or a URL with a query after
		// ".gif" goes to the static loader.
		if (url.endsWith(".gif")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载图片
	 *
	 * @param picture
	 */
	private void loadPicture(final String picture,final ImageView iv) {
		// Posting defers the load until the view's message queue runs it, so displayImageOptions
		// is read at that moment, not at call time.
		iv.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(picture,iv,
						displayImageOptions);
			}
		});
	}

	/**
	 * 加载gif图片
	 * @param picture
	 * @param iv
     */
	private void loadGifImg(String picture, SimpleDraweeView iv) {
		// Fresco plays animated GIFs automatically through this controller; the view keeps it
		// until another controller replaces it.
		DraweeController draweeController = Fresco.newDraweeControllerBuilder()
				.setUri(picture)
				.setAutoPlayAnimations(true)//自动播放动画
				.build();
		iv.setController(draweeController);
	}


	/**
	 * 改变imageView的宽度和高度
	 *
	 * @param imageView 改变对象
	 * @param width     新宽度
	 * @param height    新高度
	 */
	private void setHeightWidth(ImageView imageView, int width, int height) {
		Log.e("===params===", "setHeightWidth: width="+width+",height="+height );
		// Changes the view's existing LayoutParams in place, so the view must already have them,
		// which an inflated child of a layout does.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Changes the height and width to the specified value
		params.width = width;
		params.height = height;
		imageView.setLayoutParams(params);
	}

	private int ITEM_VIDEO = 3, ITEM_SINGLE_IMG = 0, ITEM_DOUBLE_IMG = 1,
			ITEM_GRID_IMG = 2;
	/**
	 * Screen width in pixels. Example: 1080 gives single and video media 1080 by 1080/5*4 = 864,
	 * and double-image cells 540 by 540.
	 */
	private final int maxWidth;

	@Override
	public int getViewTypeCount() {
		// Matches the four item types 0 to 3 returned by getItemViewType, so the ListView keeps a
		// separate recycle pool for each.
		return 4;
	}

	private void loadImg(NewStarListBean.DataBean.ListBean bean, int position) {
		// Exactly one of the four media containers is made visible and the others are hidden, so a
		// recycled row never shows leftover media.
		int type = getItemViewType(position);
		// Images come from ysImgList while the type is chosen from slImgList, so ysImgList must
		// have at least one entry for video and single types and two for double; otherwise get
		// throws.
		List<String> ysImgList = bean.ysImgList;
		if (type == ITEM_VIDEO) {
			myHolder.star_video_rl.setVisibility(View.VISIBLE);
			myHolder.star_single_rl.setVisibility(View.GONE);
			myHolder.star_double_ll.setVisibility(View.GONE);
			myHolder.star_grid_ll.setVisibility(View.GONE);
			myHolder.star_video_img_defaule
					.setImageResource(R.mipmap.shipin);
			myHolder.star_video_img_defaule.setScaleType(ScaleType.CENTER_CROP);

			// A video row shows its first image as a cover with a fixed video badge on top.
			loadPicture(ysImgList.get(0),myHolder.star_video_cover);
			setHeightWidth(myHolder.star_video_cover, maxWidth,
								maxWidth / 5 * 4);

		} else if (type == ITEM_SINGLE_IMG) {
			myHolder.star_video_rl.setVisibility(View.GONE);
			myHolder.star_single_rl.setVisibility(View.VISIBLE);
			myHolder.star_double_ll.setVisibility(View.GONE);
			myHolder.star_grid_ll.setVisibility(View.GONE);
			// Each slot chooses between a Fresco GIF view with its placeholder and a plain
			// ImageView; the other view of the pair is hidden so recycling leaves no stale image
			// visible.
			if (urlIsGif(ysImgList.get(0))) {
				myHolder.star_single_img_gif.setVisibility(View.VISIBLE);
				myHolder.star_single_gif_default.setVisibility(View.VISIBLE);
				myHolder.star_single_img.setVisibility(View.GONE);
				loadGifImg(ysImgList.get(0),myHolder.star_single_img_gif);
				setHeightWidth(myHolder.star_single_img_gif, maxWidth,
								maxWidth / 5 * 4);
			} else {
				myHolder.star_single_img_gif.setVisibility(View.GONE);
				myHolder.star_single_gif_default.setVisibility(View.GONE);
				myHolder.star_single_img.setVisibility(View.VISIBLE);
				myHolder.star_single_img.setScaleType(ScaleType.CENTER_CROP);
				Log.e("===image-url===", "loadImg: "+ ysImgList.get(0));
				loadPicture(ysImgList.get(0),myHolder.star_single_img);
				setHeightWidth(myHolder.star_single_img, maxWidth,
								maxWidth / 5 * 4);
			}

		} else if (type == ITEM_DOUBLE_IMG) {
			myHolder.star_video_rl.setVisibility(View.GONE);
			myHolder.star_single_rl.setVisibility(View.GONE);
			myHolder.star_double_ll.setVisibility(View.VISIBLE);
			myHolder.star_grid_ll.setVisibility(View.GONE);
			if (urlIsGif(ysImgList.get(0))) {
				myHolder.star_double_left_gif.setVisibility(View.VISIBLE);
				myHolder.star_double_left_gif_default
						.setVisibility(View.VISIBLE);
				myHolder.star_double_left_img.setVisibility(View.GONE);
				loadGifImg(ysImgList.get(0),myHolder.star_double_left_gif);
				setHeightWidth(myHolder.star_double_left_gif, maxWidth / 2,
								maxWidth / 2);
			} else {
				myHolder.star_double_left_gif.setVisibility(View.GONE);
				myHolder.star_double_left_gif_default
						.setVisibility(View.GONE);
				myHolder.star_double_left_img.setVisibility(View.VISIBLE);
				loadPicture(ysImgList.get(0),myHolder.star_double_left_img);
				setHeightWidth(myHolder.star_double_left_img, maxWidth / 2,
								maxWidth / 2);
			}
			// The right cell repeats the left-cell logic for the second image.
			if (urlIsGif(ysImgList.get(1))) {
				myHolder.star_double_right_gif.setVisibility(View.VISIBLE);
				myHolder.star_double_right_gif_default
						.setVisibility(View.VISIBLE);
				myHolder.star_double_right_img.setVisibility(View.GONE);
				loadGifImg(ysImgList.get(1),myHolder.star_double_right_gif);
				setHeightWidth(myHolder.star_double_right_gif, maxWidth / 2,
								maxWidth / 2);
			} else {
				myHolder.star_double_right_gif.setVisibility(View.GONE);
				myHolder.star_double_right_gif_default
						.setVisibility(View.GONE);
				myHolder.star_double_right_img.setVisibility(View.VISIBLE);
				loadPicture(ysImgList.get(1),myHolder.star_double_right_img);
				setHeightWidth(myHolder.star_double_right_img, maxWidth / 2,
								maxWidth / 2);
			}

		} else if (type == ITEM_GRID_IMG) {
			myHolder.star_video_rl.setVisibility(View.GONE);
			myHolder.star_single_rl.setVisibility(View.GONE);
			myHolder.star_double_ll.setVisibility(View.GONE);
			myHolder.star_grid_ll.setVisibility(View.VISIBLE);
			// A new horizontal adapter and layout manager are created on every bind of a grid row,
			// with the screen width passed on for sizing.
			HomeGvAdapter homeGvAdapter = new HomeGvAdapter(ysImgList,
					mContext, myHolder.star_grid);
			homeGvAdapter.setMaxWidth(maxWidth);
			MyLinearLayoutManager manager = new MyLinearLayoutManager(mContext);
			manager.setOrientation(MyLinearLayoutManager.HORIZONTAL);
			myHolder.star_grid.setLayoutManager(manager);
			myHolder.star_grid.setAdapter(homeGvAdapter);

		}

	}

	@Override
	public int getItemViewType(int position) {
		ArrayList<String> slImgList = listData.get(position).slImgList;
		NewStarListBean.DataBean.ListBean bean = listData.get(position);
		// A non-empty video field wins over any image count.
		if(bean.video!=null&&!TextUtils.isEmpty(bean.video)){
			return 	ITEM_VIDEO;
		} else {
			// Images are picked by slImgList size: 1 gives single, 2 gives double, and null, empty
			// or three or more give the grid.
			return slImgList != null && slImgList.size() == 1 ? ITEM_SINGLE_IMG
					: slImgList != null && slImgList.size() == 2 ? ITEM_DOUBLE_IMG
							: ITEM_GRID_IMG;
		}

	}

	private boolean isFirst = true;

	/**
	 * Per-row cache of child views, stored as the row's tag so recycling skips findViewById.
	 */
	class MyHolder {
		CustomNetworkImageView star_picture;
		SimpleDraweeView star_pictures;
		ImageView star_collections;
		CircleImageView star_icon;
		TextView star_title, star_link, star_name, star_integrals,
				star_comment, star_time, star_times;
		LinearLayout star_detail;
		ImageView picture_type, star_vip;
		LinearLayout ll_comment, ll_share;
		CircleImageView star_cv1, star_cv2, star_cv3;
		ImageView star_cv4;
		LinearLayout star_llone, star_lltwo, star_llthree;
		LikeView likeView;
		CollectionView star_collection;

		ImageView star_single_img;
		SimpleDraweeView star_single_img_gif;
		ImageView star_single_gif_default;
		RelativeLayout star_single_rl;

		LinearLayout star_double_ll;
		ImageView star_double_left_img;
		SimpleDraweeView star_double_left_gif;
		ImageView star_double_left_gif_default;
		ImageView star_double_right_img;
		SimpleDraweeView star_double_right_gif;
		ImageView star_double_right_gif_default;

		LinearLayout star_grid_ll;

		MyRecyclerView star_grid;

		RelativeLayout star_video_rl;
		ImageView star_video_cover;
		ImageView star_video_img_defaule;

	}

	/**
	 * Looks up the views of the four media sections: single, double, grid and video.
	 */
	private void findViews(View view) {
		myHolder.star_single_img = (ImageView) view
				.findViewById(R.id.star_single_img);
		myHolder.star_single_img_gif = (SimpleDraweeView) view
				.findViewById(R.id.star_single_img_gif);
		myHolder.star_single_gif_default = (ImageView) view
				.findViewById(R.id.star_single_gif_default);
		myHolder.star_single_rl = (RelativeLayout) view.findViewById(R.id.star_single_rl);

		myHolder.star_double_ll = (LinearLayout) view.findViewById(R.id.star_double_ll);
		myHolder.star_double_left_img = (ImageView) view.findViewById(R.id.star_double_left_img);
		myHolder.star_double_left_gif = (SimpleDraweeView) view.findViewById(R.id.star_double_left_gif);
		myHolder.star_double_left_gif_default = (ImageView) view.findViewById(R.id.star_double_left_gif_default);
		myHolder.star_double_right_img = (ImageView) view.findViewById(R.id.star_double_right_img);
		myHolder.star_double_right_gif = (SimpleDraweeView) view.findViewById(R.id.star_double_right_gif);
		myHolder.star_double_right_gif_default = (ImageView) view.findViewById(R.id.star_double_right_gif_default);

		myHolder.star_grid_ll = (LinearLayout) view.findViewById(R.id.star_grid_ll);
		myHolder.star_grid = (MyRecyclerView) view.findViewById(R.id.star_grid);

		myHolder.star_video_rl = (RelativeLayout) view.findViewById(R.id.star_video_rl);
		myHolder.star_video_cover = (ImageView) view
				.findViewById(R.id.star_video_cover);
		myHolder.star_video_img_defaule = (ImageView) view
				.findViewById(R.id.star_video_img_defaule);

	}

	@Override
	public void onClick(View v) {
		// star_picture, star_pictures and star_detail all give type 0; ids not in the switch give
		// -1.
		int type = -1;
		switch (v.getId()) {
		    case R.id.star_picture:
		    case R.id.star_pictures:
		    case R.id.star_detail:
			    type = 0;
			    break;
		    case R.id.star_icon:
			    type = 1;
			    break;
		    case R.id.ll_share:
			    type = 2;
			    break;

		}
		// Nothing happens if no listener is registered; obj is the bean tag set during getView.
		if (itemClickListener != null) {
			itemClickListener.click(v, type, v.getTag());
		}
	}

	private void getCollect(String userId, String id) {
		HttpVolleyRequest<BaseData> mHttpVolleyRequest = null;
		String url = URLs.GET_COLLECT;
		HashMap<String, String> maps = new HashMap<String, String>();

		// Both requests send the post id as "id" and the stored user id as "memberId".
		maps.put("id", id);
		maps.put("memberId", userId);

		// mContext must be an Activity here, or the cast throws ClassCastException.
		mHttpVolleyRequest = new HttpVolleyRequest<BaseData>(
				(Activity) mContext, false);
		mHttpVolleyRequest.HttpVolleyRequestPost(url, maps, BaseData.class,
				null, successListener(), errorListener());
	}

	private void getPraise(String userId, String id) {
		HttpVolleyRequest<BaseData> mHttpVolleyRequest = null;
		String url = URLs.GET_PRAISE;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("id", id);
		maps.put("memberId", userId);
		mHttpVolleyRequest = new HttpVolleyRequest<BaseData>(
				(Activity) mContext, false);
		mHttpVolleyRequest.HttpVolleyRequestPost(url, maps, BaseData.class,
				null, successListener2(), errorListener());
	}

	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				// status "1" is success. A bonus toast appears only when cStatus is "1" and
				// bonusPoint is neither empty nor "0"; otherwise nothing is shown.
				if ("1".equals(response.status)) {
					if ("1".equals(response.data.cStatus)
							&& !"".equals(response.data.bonusPoint)
							&& !"0".equals(response.data.bonusPoint)) {
						MyToast.makeTextAnim(mContext,
								R.string.personal_center_hint6,
								response.data.bonusPoint, R.layout.toast, 1300,
								R.style.Lite_Animation_Toast).show();
					}

				} else {
					// On failure the server message is shown as a long toast, or nothing is shown
					// if it is null.
					if (response.msg == null) {
						return;
					}
					Log.e("===success===1", "onResponse: " + response.msg);
					Toast.makeText(mContext, response.msg, Toast.LENGTH_LONG)
							.show();
				}
			}
		};
	}

	private Response.Listener<BaseData> successListener2() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				if ("1".equals(response.status)) {
					// Unlike the collect handler this skips the cStatus check, and any non-empty,
					// non-"0" bonusPoint shows a 1000 ms toast.
					if (!"".equals(response.data.bonusPoint)
							&& !"0".equals(response.data.bonusPoint)) {
						MyToast.makeTextAnim(mContext,
								R.string.personal_center_hint8,
								response.data.bonusPoint, R.layout.toast, 1000,
								R.style.Lite_Animation_Toast).show();
					}

				} else {
					if (response.msg == null) {
						return;
					}
					Log.e("===success===2", "onResponse: " + response.msg);
					Toast.makeText(mContext, response.msg, Toast.LENGTH_LONG)
							.show();
				}
			}
		};
	}

	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("===starsingle===",
						"onErrorResponse: " + error.toString());
				// Every network error shows the same fixed text, whatever the cause.
				Toast.makeText(mContext, "21312308906", Toast.LENGTH_LONG)
						.show();
			}
		};
	}

	public String getDomain(String myUrl, int position) {
		String result = "";
		int slashes = 0, index = 0, indexLast = 0;
		// Only the second and third slashes are recorded; any later slashes are counted but
		// ignored.
		for (int i = 0; i < myUrl.length(); i++) {
			if (myUrl.charAt(i) == '/') {
				slashes = slashes + 1;
				if (slashes == 2) {
					index = i;
				} else if (slashes == 3) {
					indexLast = i;
				}
			}
		}
		// no path after the host: the host runs to the end
		if (slashes == 2) {
			indexLast = myUrl.length();
		}
		// With fewer than two slashes the result stays "", and the link row then shows empty text.
		if (slashes >= 2 && indexLast <= myUrl.length() && index <= myUrl.length()) {

			result = myUrl.substring(index + 1, indexLast);

		}
		return result;

	}
}
