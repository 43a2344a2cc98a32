/*
 * Shows one redeemable item passed in by the launching intent: its name, price text, story, cover
 * image, and a swipeable picture gallery with dot indicators. When a user id is stored, getAddress
 * runs from onCreate and again from onResume, so on first display it is called twice. It fetches
 * the default address, whose id the exchange request needs. The generate button posts the member,
 * item and address ids. Share saves the cover bitmap as a JPEG in the camera folder, asks the
 * media scanner to index it, and opens a text share chooser carrying an item link. Without a user
 * id, exchanging or changing the address opens the login screen instead.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.adapter.BannerViewPagerAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.DefaultAddressBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CustomNetworkImageView;
import com.bm.starin.views.SelftFitImageViewLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView star_cancel, star_share;
	private ViewPager gallery;
	private ViewGroup viewGroup;
	/**
	 * Gallery pages, one per picList URL, built in initViewPager and handed to the adapter.
	 */
	private List<View> view_list = new ArrayList<View>();

	/**
	 * userId is read once in init. addressId stays null until successListener stores the default
	 * address id, and path holds the last saved image file.
	 */
	private String itemName, prc, story, cover, userId, id, addressId, path;
	private TextView star_title, star_integral, star_address, star_story, star_alter_add;
	private Button star_generate;

	private CustomNetworkImageView details_iv;

	private ArrayList<String> picList;
	/**
	 * Indicator dots; the index of each dot matches its gallery page.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;

	public DialogHelper dialogHelper;

	private SharedPreferencesUtil spu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		findViews();
		init();
		addListeners();

		if (!TextUtils.isEmpty(userId)) {
			getAddress();
		}
	}

	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		gallery = (ViewPager) findViewById(R.id.gallery);
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		star_title = (TextView) findViewById(R.id.star_title);
		star_integral = (TextView) findViewById(R.id.star_integral);
		star_address = (TextView) findViewById(R.id.star_address);
		star_alter_add = (TextView) findViewById(R.id.star_alter_add);
		star_story = (TextView) findViewById(R.id.star_story);
		star_generate = (Button) findViewById(R.id.star_generate);
		star_share = (ImageView) findViewById(R.id.star_share);
		details_iv = (CustomNetworkImageView) findViewById(R.id.details_iv);
	}

	public void init() {
		dialogHelper = new DialogHelper(this);
		// Login state comes from the "user_info_id" key in the "user_info" preferences. It is read
		// only here, so logging in from this screen does not update userId until the activity is
		// recreated.
		spu = new SharedPreferencesUtil(this, "user_info");
		userId = spu.getStringByKey("user_info_id");
		itemName = getIntent().getStringExtra("itemName");
		prc = getIntent().getStringExtra("prc");
		story = getIntent().getStringExtra("story");
		// picList must be present in the intent, because initViewPager calls size on it without a
		// check.
		picList = getIntent().getStringArrayListExtra("picList");
		id = getIntent().getStringExtra("id");
		cover = getIntent().getStringExtra("cover");

		details_iv.setDefaultImage(true);
		details_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		details_iv.setImageUrl(cover, App.getInstance().mImageLoader);
		star_title.setText(itemName);
		star_integral.setText(prc);
		star_story.setText(story);

		initViewPager();
	}

	public void addListeners() {
		star_cancel.setOnClickListener(this);
		star_alter_add.setOnClickListener(this);
		star_generate.setOnClickListener(this);
		star_share.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on resume makes an address added in AddAddressActivity appear when the user
		// returns.
		if (!TextUtils.isEmpty(userId)) {
			getAddress();
		}
	}

	public void getAddress() {
		// The progress dialog is closed by successListener or errorListener.
		dialogHelper.startProgressDialog();

		String url = URLs.GET_ADDRESS;
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(userId)) {
			params.put("memberId", userId);
		}
		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, DefaultAddressBean.class, successListener(),
				errorListener());
	}

	public void addGoods() {
		dialogHelper.startProgressDialog();

		String url = URLs.ADD_GOODS;
		HashMap<String, String> params = new HashMap<>();
		// addressId must already be set; onClick only calls this method after checking it.
		params.put("memberId", userId);
		params.put("id", id);
		params.put("addressId", addressId);
		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener1(), errorListener());
	}

	/**
	 * Stops the dialog first. On status "1" a non-null default address is shown as country, city
	 * and address joined with no separators, and its id becomes addressId. Without one, a
	 * select-address hint is shown instead.
	 */
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {

			public void onResponse(BaseData response) {
				dialogHelper.stopProgressDialog();
				if (response.status.equals("1")) {
					// With status "1", data is assumed to be non-null.
					if (response.data.defaultAddress != null) {
						star_address.setText(response.data.defaultAddress.country + response.data.defaultAddress.city
								+ response.data.defaultAddress.address);
						addressId = response.data.defaultAddress.id;
					} else {
						star_address.setHint(R.string.select_address);
					}
				} else if (response.msg.equals("param_error")) {
					showToast(R.string.param_error);
				} else if (response.msg.equals("system_access_error")) {
					showToast(R.string.system_access_error);
				} else if (response.msg.equals("Account Freezing")) {
					// This msg is shown as the server sent it, not mapped to a string resource.
					showToast(response.msg);
				}
			}
		};

	}

	/**
	 * Reply to the exchange request: status "1" means success and "2" means not enough points.
	 * Other cases fall back to matching msg.
	 */
	private Response.Listener<BaseData> successListener1() {
		return new Response.Listener<BaseData>() {

			public void onResponse(BaseData response) {
				dialogHelper.stopProgressDialog();
				if (response.status.equals("1")) {
					showToast(R.string.exchange_success);
				} else if (response.status.equals("2")) {
					showToast(R.string.integral_lack);
				} else if (response.msg.equals("param_error")) {
					showToast(R.string.param_error);
				} else if (response.msg.equals("system_access_error")) {
					showToast(R.string.system_access_error);
				}
			}
		};

	}

	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				dialogHelper.stopProgressDialog();
			}
		};
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star_cancel:
			finish();
			break;
		case R.id.star_share:
			// saveToPhotos must run first, because it sets path, which the next line reads.
			saveToPhotos(1);
			Uri.fromFile(new File(path));
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain"); // 纯文本
			// Only text is shared: a fixed phrase followed by a link built from ROOT_URL and the
			// item id. The saved image is not attached.
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"Look at the pictures I like." + URLs.ROOT_URL + "goodsShare.html?id=" + id);
			startActivity(Intent.createChooser(shareIntent, "Share"));
			break;
		case R.id.star_generate:
			// The login check comes before the address check, so a logged-out user goes to login
			// whether or not an address is set.
			if (!TextUtils.isEmpty(userId)) {
				if (!(Tools.isNull(addressId))) {
					addGoods();
				} else {
					showToast(R.string.select_address);
				}
			} else {
				Intent login = new Intent(this, UserLoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.star_alter_add:
			if (!TextUtils.isEmpty(userId)) {
				Intent address = new Intent(this, AddAddressActivity.class);
				startActivity(address);
			} else {
				Intent login = new Intent(this, UserLoginActivity.class);
				startActivity(login);
			}
			break;
		}
	}

	/**
	 * 保存到相册
	 */
	public void saveToPhotos(int flag) {
		Drawable drawable = details_iv.getDrawable();
		// This cast requires the cover view to hold a BitmapDrawable, meaning the image has
		// finished loading.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bitmap = bd.getBitmap();
		// Quality 100 is the highest JPEG setting.
		path = saveBitmap2file(bitmap, 100);
		// 发送广播，通知刷新图库
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path)));
	}

	public String saveBitmap2file(Bitmap bmp, int quality) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// The folder is DCIM/Camera under external storage. mkdir creates only the last directory
		// level.
		File saveDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/");
		if (!saveDir.exists()) {
			saveDir.mkdir();
		}
		// The millisecond timestamp gives each save its own file name.
		String fname = System.currentTimeMillis() + ".jpg";
		File file = new File(saveDir, fname);
		try {
			// 2.创建文件输出流 写数据
			OutputStream stream = new FileOutputStream(file);
			// 3.写数据
			bmp.compress(format, quality, stream);
			// 4.关闭流
			stream.flush();
			stream.close();
		} catch (Exception e) {
			// Write errors are only printed, and the path is still returned even if nothing was
			// written.
			e.printStackTrace();
		}
		return file.toString();
	}

	private void initViewPager() {
		for (int i = 0; i < picList.size(); ++i) {
			final String image = picList.get(i);
			SelftFitImageViewLayout customImageView = new SelftFitImageViewLayout(GoodsDetailsActivity.this);
			customImageView.setImageUrl(image);
			view_list.add(customImageView);
		}

		// One dot is created per picture, so the dots and pages line up by index.
		imageViews = new ImageView[picList.size()];
		for (int j = 0; j < picList.size(); j++) {
			// Each dot is 25x25 px. Every dot except the first gets a 10 px left margin, and the
			// first starts out in the selected style.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
			imageView = new ImageView(this);
			if (j != 0) {
				params.leftMargin = 10;
			}
			imageView.setLayoutParams(params);
			imageViews[j] = imageView;
			if (j == 0) {
				// 设置选中的状态
				imageViews[j].setBackgroundResource(R.mipmap.banner_1);
			} else {
				imageViews[j].setBackgroundResource(R.mipmap.banner_2);
			}
			viewGroup.addView(imageViews[j]);
		}
		gallery.setAdapter(new BannerViewPagerAdapter(this, view_list));
		gallery.addOnPageChangeListener(new ViewPagerPagerListener());
	}

	private final class ViewPagerPagerListener implements ViewPager.OnPageChangeListener {

		/**
		 * 
		 * 切换之后在新的viewpager页面已经加载完成后触发的事件
		 */
		public void onPageSelected(int position) {
			// When the loop ends, the dot at position has banner_1 and every other dot has
			// banner_2.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.mipmap.banner_1);

				if (position != i) {
					imageViews[i].setBackgroundResource(R.mipmap.banner_2);
				}
			}

		}

		/**
		 * 
		 * 此方法在滑动过程中一直被调用 arg0 当前页面的下标 arg1 当前页面偏移的百分比 arg2 当前页面偏移的像素位置
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 
		 * arg0有三个值取值为 0,1,2 arg0 为0 表示静止状态
		 */
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
