/*
 * Shows the signed-in user's profile page (avatar, name, background, country, V badge, sex,
 * points, follow and fan counts) and lets the user replace the background picture. init() reads
 * the cached user id and header fields from the "user_info" preferences, and getMember() then
 * fetches fresh data that successListener() writes into the views. An empty user id means signed
 * out: the views show placeholders and nearly every tap opens UserLoginActivity instead of its
 * target. A background change runs createDialog(), then the picker result in onActivityResult(),
 * then upLoadImage() on a worker thread, then onUploadDone(), which passes a result code to
 * mHandler; on success that toasts and calls getMember() again.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.activity.AllCardActivity;
import com.bm.starin.activity.ExchangeIntegralActivity;
import com.bm.starin.activity.IntegralRuleActivity;
import com.bm.starin.activity.InviteActivity;
import com.bm.starin.activity.PersonalDetailActivity;
import com.bm.starin.activity.SettingActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.UserLoginInfo;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.FileUtils;
import com.bm.starin.utils.MultiFileUploadUtil;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.TakePhoto;
import com.bm.starin.utils.ThreadPoolManager;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomDialog;
import com.bm.starin.views.CustomImageView;
import com.bm.starin.views.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own click listener for every clickable view, and as the upload listener for the
 * MultiFileUploadUtil singleton.
 */
public class UsersFragment extends Fragment implements View.OnClickListener,MultiFileUploadUtil.OnUploadProcessListener {
	
	/**
	 * Preference store named "user_info"; it is rebuilt on each init() call.
	 */
	private SharedPreferencesUtil spu;
	private CircleImageView civ_customization;
	private CustomImageView details_iv;
	private TextView user_name,star_follow_count,star_country,star_integrals,star_collection,
					 star_publish,star_like,star_comment,star_invitation,star_exchange_integral,
					 star_setting,star_attention_number,star_fans_number,star_integral_rule;
	private ImageView star_vip,star_sex,iv_country,iv_integral;
	private RelativeLayout star_bg;
	/**
	 * Empty or null means signed out; every login check in this class tests this field with
	 * TextUtils.isEmpty.
	 */
	private String userId;
	private Activity mContext;
	/**
	 * Point balance from the latest successful getMember() response, forwarded to
	 * ExchangeIntegralActivity; it stays "" until a response with a user has arrived.
	 */
	private String integral = "";
	private String attentionNumber = "";
	private String fansNumber = "";
	private TakePhoto mTakePhoto = null;
	/**
	 * Path of the picked background image; upLoadImage() sends it as the "image" file part.
	 */
	private String imagePath = null;
	private DialogHelper mDialogHelper;

	private ImagePicker imagePicker;
	private static final int REQUEST_PICK_IMAGE=2;
	/**
	 * Last picker result, kept so the next picker launch receives it as the "IMAGES" extra.
	 */
	ArrayList<ImageItem> images = null;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The host activity is cached here because init(), the request helpers and the click
		// handlers all use it as their Context.
		mContext = getActivity();
		return inflater.inflate(R.layout.activity_users, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The picker is a shared singleton, so the settings made in createDialog() change it for
		// every other screen that uses it.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		// Views must be bound before init() and addListeners() run, because both dereference the
		// view fields.
		findViews(view);
		init();
		addListeners();
		if (!TextUtils.isEmpty(userId)) {
			getMember();
		}
		super.onViewCreated(view, savedInstanceState);
	}
	private void findViews(View view){
		civ_customization = (CircleImageView) view.findViewById(R.id.civ_customization);
		details_iv = (CustomImageView) view.findViewById(R.id.details_iv);
		user_name = (TextView) view.findViewById(R.id.user_name);
		star_follow_count = (TextView) view.findViewById(R.id.star_follow_count);
		star_country = (TextView) view.findViewById(R.id.star_country);
		star_integrals = (TextView) view.findViewById(R.id.star_integrals);
		star_collection = (TextView) view.findViewById(R.id.star_collection);
		star_publish = (TextView) view.findViewById(R.id.star_publish);
		star_like = (TextView) view.findViewById(R.id.star_like);
		star_comment = (TextView) view.findViewById(R.id.star_comment);
		star_invitation = (TextView) view.findViewById(R.id.star_invitation);
		star_exchange_integral = (TextView) view.findViewById(R.id.star_exchange_integral);
		star_setting = (TextView) view.findViewById(R.id.star_setting);
		star_attention_number = (TextView) view.findViewById(R.id.star_attention_number);
		star_fans_number = (TextView) view.findViewById(R.id.star_fans_number);
		star_bg = (RelativeLayout) view.findViewById(R.id.star_bg);
		star_vip = (ImageView) view.findViewById(R.id.star_vip);
		star_sex = (ImageView) view.findViewById(R.id.star_sex);
		iv_country = (ImageView) view.findViewById(R.id.iv_country);
		star_integral_rule = (TextView) view.findViewById(R.id.star_integral_rule);
		iv_integral = (ImageView) view.findViewById(R.id.iv_integral);
	}
	/**
	 * Reads the stored login state and paints what is known without the network. A signed-in user
	 * gets the cached avatar and name, and the other fields wait for getMember(). A signed-out
	 * user has every user-specific field cleared or hidden and the name replaced by a prompt
	 * string. It runs again from onResume(), so a login or logout done in another activity shows
	 * up on return.
	 */
	public void init() {
		spu = new SharedPreferencesUtil(mContext, "user_info");
		userId = spu.getStringByKey("user_info_id");
		mTakePhoto = new TakePhoto(mContext, mContext);
		
		civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);

		details_iv.setDefaultImage(true);
		details_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The signed-in branch leaves country, sex, counts and points alone; successListener()
		// fills them.
		if (!TextUtils.isEmpty(userId)) {
			if (!TextUtils.isEmpty(spu.getStringByKey("user_info_headimg"))) {
				civ_customization.setImageUrl(spu.getStringByKey("user_info_headimg"), App.getInstance().mImageLoader);
			} else {
				civ_customization.setImageResource(R.mipmap.no_img_default);
			}
			if (!TextUtils.isEmpty(spu.getStringByKey("user_info_name"))) {
				user_name.setText(spu.getStringByKey("user_info_name"));
			} else {
				user_name.setText("");
			}
		}else {
			details_iv.setImageResource(R.mipmap.personal_bg);
			civ_customization.setImageResource(R.mipmap.no_img_default);
			user_name.setText(R.string.personal_center_hint12);
			iv_country.setVisibility(View.GONE);
			star_country.setText("");
			star_fans_number.setText("");
			star_attention_number.setText("");
			star_integrals.setText("");
			iv_integral.setVisibility(View.GONE);
			star_sex.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The counts, country, sex and V badge are left out, so tapping them does nothing.
	 */
	public void addListeners() {
		civ_customization.setOnClickListener(this);
		star_collection.setOnClickListener(this);
		star_publish.setOnClickListener(this);
		star_like.setOnClickListener(this);
		star_comment.setOnClickListener(this);
		star_invitation.setOnClickListener(this);
		star_exchange_integral.setOnClickListener(this);
		star_setting.setOnClickListener(this);
		star_bg.setOnClickListener(this);
		star_integral_rule.setOnClickListener(this);
		user_name.setOnClickListener(this);
	}
	
	// 重写onResume方法，刷新页面信息
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the preferences and rereads userId so the page follows login state changes made
		// elsewhere. Since onResume() also follows onViewCreated(), the first display can send
		// getMember() from both places.
		init();
		if (!TextUtils.isEmpty(userId)) {
			getMember();
		}
	}
	//uploadBackgroundImage
	public void upLoadImage(){
		// Sends memberId plus, when imagePath is set, the picked file under the key "image". If
		// imagePath is null the file map is emptied and only the parameters go out.
		String url = URLs.UPLOAD_IMAGE;
		// An IdentityHashMap compares keys by reference, not by equals(), so two separate "image"
		// strings would count as two entries.
		Map<String, File> files = new IdentityHashMap<String, File>();
		HashMap<String, String> params = new HashMap<>();
		params.put("memberId", userId);
		if (!Tools.isNull(imagePath)) {
			files.put("image", new File(imagePath));}else {
			files.clear();}
		// The upload runs on the pool thread; its result comes back through onUploadDone() on this
		// fragment.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// The listener is registered on the shared uploader just before each upload, so
				// the last fragment to upload gets the callback.
				MultiFileUploadUtil.getInstance().setOnUploadProcessListener(UsersFragment.this);
				MultiFileUploadUtil.getInstance().upload(url, params, files);
			}
		});
	}
	
	// 获取用户信息
	private void getMember() {
		// Posts memberId to the OTHER_PERSON endpoint and parses the reply as BaseData with
		// UserLoginInfo as the inner type. The listeners below do all of the UI work.
		String url = URLs.OTHER_PERSON;
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(userId)) {
			params.put("memberId", userId);
		}

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				mContext, false);
		request.HttpVolleyRequestPost(url, params, BaseData.class,
				UserLoginInfo.class, successListener(), errorListener());
	}
	
	// 数据请求成功的监听
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// Only status "1" counts as success; any other status shows the server's msg, if
				// it has one, as a toast.
				if ("1".equals(response.status)) {
					// A success reply with no user object leaves every view as it was.
					if (response.data.user != null) {
						if (!TextUtils.isEmpty(response.data.user.headImg)) {
							Log.e("===img===", "onResponse: headImg" +response.data.user.headImg);
							civ_customization.setImageUrl(response.data.user.headImg, App.getInstance().mImageLoader);
						} else {
							civ_customization.setImageResource(R.mipmap.no_img_default);
						}
						if (!TextUtils.isEmpty(response.data.user.name)) {
							user_name.setText(response.data.user.name);
						} else {
							user_name.setText("");
						}
						if (!TextUtils.isEmpty(response.data.user.backgroundImage)) {
							Log.e("===img===", "onResponse: backgroundImage" + response.data.user.backgroundImage);
							details_iv.setImageUrl(response.data.user.backgroundImage, App.getInstance().mImageLoader);
						} else {
							details_iv.setImageResource(R.mipmap.personal_bg);
						}
						if (!TextUtils.isEmpty(response.data.user.country)) {
							iv_country.setVisibility(View.VISIBLE);
							star_country.setText(response.data.user.country);
						}else {
							iv_country.setVisibility(View.GONE);
							star_country.setText("");
						}
						// 是否显示V
						if ("1".equals(response.data.user.addV)) {
							star_vip.setVisibility(View.VISIBLE);
						}else {
							star_vip.setVisibility(View.GONE);
						}
						
						// 男女 2女 1男, as PersonalDetailActivity saves them
						if ("2".equals(response.data.user.sex)) {
							star_sex.setVisibility(View.VISIBLE);
							star_sex.setImageResource(R.mipmap.star_women);
						}else if ("1".equals(response.data.user.sex)) {
							star_sex.setVisibility(View.VISIBLE);
							star_sex.setImageResource(R.mipmap.star_man);
						}else {
							star_sex.setVisibility(View.GONE);
						}
						// The points icon is hidden in the signed-out branch of init() and shown
						// again here once real data exists.
						iv_integral.setVisibility(View.VISIBLE);
						star_integrals.setText(response.data.user.integral);
						star_attention_number.setText(response.data.user.attentionNumber);
						star_fans_number.setText(response.data.user.fansNumber);
						// Stored so the exchange screen opened from onClick() gets the latest
						// balance.
						integral = response.data.user.integral;
					}
						
				} else {
					// 请求失败
					if (response.msg != null) {
						Toast.makeText(mContext, response.msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}
	
	// 数据请求失败的监听
	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求失败
				Log.e("===userfragment===", "onErrorResponse: " +error.toString());
				// Network or parse failures only log and toast; the cached header set by init()
				// stays on screen.
				Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each destination needs a non-empty userId; without one the tap opens UserLoginActivity.
		// Tapping the user name always opens the login screen, whatever the state.
		switch (v.getId()) {
		// 收藏
		case R.id.star_collection:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, AllCardActivity.class);
				// The four AllCardActivity entries pass which/type pairs 1/"0" (collection), 2/"1"
				// (publish), 3/"2" (like) and 4/"3" (comment), so type is always which minus one,
				// as a string.
				intent.putExtra("which", 1);
				intent.putExtra("type", "0");
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// 赞
		case R.id.star_like:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, AllCardActivity.class);
				intent.putExtra("which", 3);
				intent.putExtra("type", "2");
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// 评论
		case R.id.star_comment:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, AllCardActivity.class);
				intent.putExtra("which", 4);
				intent.putExtra("type", "3");
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// 发布
		case R.id.star_publish:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, AllCardActivity.class);
				intent.putExtra("which", 2);
				intent.putExtra("type", "1");
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.civ_customization:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, PersonalDetailActivity.class);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.star_bg:
			if (!TextUtils.isEmpty(userId)) {
				// Only signed-in users can change the background, since the upload needs memberId.
				createDialog();
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_name://跳转登录页面
			intent = new Intent(mContext, UserLoginActivity.class);
			startActivity(intent);
			break;
		// 积分规则
		case R.id.star_integral_rule:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, IntegralRuleActivity.class);
				startActivity(intent);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.star_exchange_integral: //兑换积分
			if (!TextUtils.isEmpty(userId)) {
			intent = new Intent(mContext, ExchangeIntegralActivity.class);
			// If no successful getMember() response has arrived yet, this extra is the empty
			// string.
			intent.putExtra("integral", integral);
			startActivity(intent);
			mContext.overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// 邀请
		case R.id.star_invitation:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, InviteActivity.class);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
			} else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// 设置
		case R.id.star_setting:
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, SettingActivity.class);
				startActivity(intent);
			}else {
				intent = new Intent(mContext, UserLoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
    private void createDialog() {
        // Offers a choice dialog; the photograph entry sets up the picker for a single rectangular
        // crop and starts ImageGridActivity with request code 100, which onActivityResult() checks
        // for.
        final CustomDialog dialog = new CustomDialog(mContext, R.style.custom_dialog_style, R.layout.custom_choice_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        dialog.findViewById(R.id.tv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //图片选择
                imagePicker.setShowCamera(true);  //显示拍照按钮
                imagePicker.setMultiMode(false);  //单选模式
                imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
                int focusWidth = 480;   //裁剪（横向）
                int focusHeight = 250;  //裁剪（竖向）

                // The crop frame is given in dp and turned into pixels for this screen; on a
                // density of 2.0, 480 x 250 dp becomes a 960 x 500 px frame.
                focusWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        focusWidth, getResources().getDisplayMetrics());

                focusHeight  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        focusHeight, getResources().getDisplayMetrics());

                imagePicker.setFocusWidth(focusWidth);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                imagePicker.setFocusHeight(focusHeight);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                // The saved file is fixed at 480 x 250 px whatever the screen density, so it keeps
                // the frame's aspect ratio while its pixel size is independent of the frame.
                imagePicker.setOutPutX(480);//保存文件的宽度。单位像素
                imagePicker.setOutPutY(250);//保存文件的高度。单位像素
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                // Passing the previous result lets the picker open with the last choice.
                intent.putExtra("IMAGES", images);
                startActivityForResult(intent, 100);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only result code 1004 together with request code 100; any other pair is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// 图片选择器返回的结果
		if (resultCode == 1004) {
			if (data != null && requestCode == 100) {
				// Single-select mode means the first item is the one chosen image.
				images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				Log.e("======", "onActivityResult: img = "+ images.get(0).path);
				if(images.size()!=0){
					imagePath = images.get(0).path;
					// The file is decoded and shown at once as a local preview, so the new
					// background appears before the upload finishes.
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					details_iv.setImageBitmap(bitmap);
					// Runs only after imagePath has been set from the chosen item, so the upload
					// includes the file.
					upLoadImage();
				}
			}
		}
	}

	private void handleImage(Uri selectedImage) {
		// Turns a content URI into a file path and hands that file to TakePhoto for cropping.
		String path = TakePhoto.getKITKATPath(mContext, selectedImage);
		mTakePhoto.cropTakePhoto(new File(path));
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The upload cache directory is deleted before the reply is parsed, so it is removed
		// whatever the outcome.
		clearCachePic();
		try {
			// A reply that is not valid JSON ends in the catch below, and no message is sent, so
			// the user sees no toast.
			JSONObject json = new JSONObject(message);
			String status = json.optString("status");
			Message msg = Message.obtain();
			// Result mapping: responseCode 1 with status "1" gives 0 (saved), responseCode 1 with
			// status "0" gives 1, and anything else, for example responseCode 0, gives 2.
			if (responseCode == 1 && "1".equals(status)) {
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else if (responseCode == 1 && "0".equals(status)) {
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//保存成功更新个人信息,保存失败Toast 提示
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Created with the no-argument constructor, so it is tied to the looper of the thread that
		// builds the fragment. The UI work below therefore runs there, not on the thread that
		// calls onUploadDone().
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_LONG).show();
					// Reloads the profile so the background URL stored on the server replaces the
					// local preview.
					getMember();
					break;
				case 1:
					Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	private void clearCachePic() {
		// Removes everything under starin/upload/ on external storage, whether or not this
		// fragment wrote it.
		FileUtils.getInstance().deleteFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/"));
	}
}
