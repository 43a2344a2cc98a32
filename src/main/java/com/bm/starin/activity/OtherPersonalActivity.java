/*
 * Shows another user's profile: a header with avatar, background, name, badge, follow and fan
 * counts and signature, and below it a paged list picked by two tabs. onCreate reads the intent
 * extras, binds views, and runs init, which loads the logged-in member id from preferences and
 * requests page 1. It then registers listeners and, when a member id exists, sends a follow
 * request to load the follow state. The fields type and pageIndex are shared by tab clicks,
 * pull-to-refresh and getData, which sends them to the server and rebuilds the list from the pages
 * gathered so far. Follow, shield and share calls post to server endpoints and report results by
 * toast.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.adapter.CommentListAdapter;
import com.bm.starin.adapter.OtherPersonAdapter;
import com.bm.starin.adapter.StarListAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.CategoryBeans;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.ShareUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.ViewHeightUtils;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomSelfFitNetworkImageView;
import com.bm.starin.views.MGridView;
import com.bm.starin.views.MyToast;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 他人个人中心界面
 *
 */
public class OtherPersonalActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>{

	private RelativeLayout star_top_re;
	private ImageView star_cancel;
	private TextView star_nickname;
	private ImageView star_vip;
	private CircleImageView civ_customization;
	private ImageView star_report ;
	private MGridView gv_custom;
	private ListView lv_custom;
	private LinearLayout c_card, c_comment,star_ll;
	private TextView tv_card, tv_comment;
	private PullToRefreshScrollView scrollView;
	private LinearLayout ll_card ;
	private LinearLayout ll_comment;
	private StarListAdapter starListAdapter ;
	/**
	 * Page number for the next list request; init, both tab clicks and pull-down set it back to 1,
	 * and pull-up raises it by one.
	 */
	private int pageIndex = 1 ;
	private float mCurrentY = 0.0f;
	private float mFirstY = 0.0f ;
	private ImageView star_add_follow;
	private TextView star_follow;
	private TextView star_occupation;
	private TextView star_attention_number;
	private TextView star_fans_number;
	private CustomSelfFitNetworkImageView iv_bg;
	private CommentListAdapter commentListAdapter ;
	/**
	 * Extras read in getIntentData; user holds the profile owner's id and is sent as "id" by
	 * getData and as "userId" by addFollow.
	 */
	private String id=null;
	private String head=null;
	private String nickname = null; 
	private String addV = null; 
	private String user;
	/**
	 * Backing list shared by starListAdapter and commentListAdapter; successListener clears it on
	 * page 1 and appends later pages.
	 */
	private List<StarListBean> listData ;
	/**
	 * Posts gathered across pages by getData; a page-1 response clears it first, so the list shows
	 * pages 1..n in order.
	 */
	private List<NewStarListBean.DataBean.ListBean> newListData;
	/**
	 * Tab selector sent as "type": "0" after tapping ll_card, "1" after tapping ll_comment.
	 */
	private String type="0";
	/**
	 * Raw text of the last list response from getData.
	 */
	private String intentData;
	private SharedPreferencesUtil spu  = null;
	/**
	 * Logged-in member id read from the "user_info" preferences key "user_info_id"; an empty value
	 * sends follow and shield taps to the login screen.
	 */
	private String userId=null;
	private int mTouchSlop;
	private int direction;
	private boolean mShow = true;
	/**
	 * Server-side id of the profile owner, set from each successful profile response and posted by
	 * ShieldPerson as "id".
	 */
	private String id1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or requestWindowFeature throws,
		// so the title bar and fullscreen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_other_personal);
		// getIntentData must run before init, because init's getData sends the user extra;
		// findViews must run before init, which configures those views.
		getIntentData();
		findViews();
		init();
		addListeners();
		// Only a logged-in member gets this request; the aStatus in its reply decides in
		// successListener1 whether the follow button reads "follow" or "following".
		if (!TextUtils.isEmpty(userId)){
			addFollow("0");
		}
	}
	
	
	@Override
	public boolean isInit() {
		return false;
	}
	
	@Override
	public void findViews() {
		star_top_re = (RelativeLayout) findViewById(R.id.star_top_re);
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		star_nickname = (TextView) findViewById(R.id.star_nickname);
		civ_customization = (CircleImageView) findViewById(R.id.civ_customization);
		gv_custom = (MGridView) findViewById(R.id.gv_custom);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		star_vip = (ImageView) findViewById(R.id.star_vip);
		star_add_follow = (ImageView) findViewById(R.id.star_add_follow);
		star_follow = (TextView) findViewById(R.id.star_follow);
		star_occupation = (TextView) findViewById(R.id.star_occupation);
		star_attention_number = (TextView) findViewById(R.id.star_attention_number);
		star_fans_number = (TextView) findViewById(R.id.star_fans_number);
		iv_bg = (CustomSelfFitNetworkImageView) findViewById(R.id.iv_bg);
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		ll_card = (LinearLayout) findViewById(R.id.ll_card);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		c_card = (LinearLayout) findViewById(R.id.c_card);
		c_comment = (LinearLayout) findViewById(R.id.c_comment);
		lv_custom = (ListView) findViewById(R.id.lv_custom);
		star_report = (ImageView) findViewById(R.id.star_report);
		star_ll = (LinearLayout) findViewById(R.id.star_ll1);
	}

	/**
	 * Also runs from onResume, so each return to the screen reads the member id again and asks for
	 * page 1 once more. A login finished in UserLoginActivity therefore takes effect on return.
	 */
	@Override
	public void init() {
		newListData = new ArrayList<>();
		listData = new ArrayList<>();
		spu = new SharedPreferencesUtil(this, "user_info");
		userId = spu.getStringByKey("user_info_id");
		// BOTH enables pull-down and pull-up gestures, delivered to onPullDownToRefresh and
		// onPullUpToRefresh.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		civ_customization.setDefaultImage(true);
		civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		pageIndex = 1;
		getData(1, type);
	}
	@Override
	public void addListeners() {
		star_report.setOnClickListener(this);
		scrollView.setOnRefreshListener(this);
		star_cancel.setOnClickListener(this);
		star_follow.setOnClickListener(this);
		ll_card.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star_cancel:
			finish();
			break;
		case R.id.star_follow:
			// Following needs a logged-in member; without one the login screen opens and no
			// request is sent.
			if (TextUtils.isEmpty(userId)){
				Intent intent = new Intent(OtherPersonalActivity.this, UserLoginActivity.class);
				startActivity(intent);
			}else {
				addFollow("1");
			}
			break;
		// Switching tabs resets to page 1 so getData clears newListData and the new tab's posts
		// replace the old tab's.
		case R.id.ll_card:
			tv_card.setTextColor(getResources().getColor(R.color.black));
			tv_comment.setTextColor(getResources().getColor(R.color.light_white));
			c_card.setVisibility(View.VISIBLE);
			c_comment.setVisibility(View.INVISIBLE);
			type = "0";
			pageIndex = 1;
			getData(1,type);
			break;
	
		case R.id.ll_comment:
			tv_card.setTextColor(getResources().getColor(R.color.light_white));
			tv_comment.setTextColor(getResources().getColor(R.color.black));
			c_card.setVisibility(View.INVISIBLE);
			c_comment.setVisibility(View.VISIBLE);
			type= "1";
			pageIndex = 1;
			getData(1,type);
			break;
		case R.id.star_report:
			showPopWindow();
			break;
		default:
			break;
		}
	}
	/**
	 * 弹出弹窗
	 */
	private void showPopWindow(){
		View view = View.inflate(this, R.layout.popwindow_list, null);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout star_popwindow_ll1 = (LinearLayout) view.findViewById(R.id.star_popwindow_ll1);
		// Hides these two rows so that only the shield row is shown in this popup.
		star_popwindow_ll1.setVisibility(View.GONE);
		LinearLayout popwindow_repora = (LinearLayout) view.findViewById(R.id.popwindow_repora);
		popwindow_repora.setVisibility(View.GONE);
		LinearLayout popwindow_shield = (LinearLayout) view.findViewById(R.id.popwindow_shield);
		popwindow_shield.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId)||userId == null){
					startActivity(new Intent(OtherPersonalActivity.this,UserLoginActivity.class));
				}else
					ShieldPerson(popupWindow);
			}
		});
		// A background drawable together with focusable and outside-touchable lets the popup close
		// on a touch outside it or on back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Slides the content from one parent height below its place up to its place, accelerating
		// over 200 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,TranslateAnimation.RELATIVE_TO_PARENT,0,
				TranslateAnimation.RELATIVE_TO_PARENT,1,TranslateAnimation.RELATIVE_TO_PARENT,0);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		translateAnimation.setDuration(200);
		// Anchors the popup under star_report, aligned to its right edge; the animation starts on
		// the content view once it is shown.
		popupWindow.showAsDropDown(star_report, 0, 0, Gravity.RIGHT);
		view.startAnimation(translateAnimation);
	}

	/**
	 * 屏蔽
	 * @param popupWindow
     */
	private void ShieldPerson(final PopupWindow popupWindow) {
		// Posts id1 from the last profile response, the member id and type "1"; the popup is
		// dismissed on both success and error.
		String shieldUrl = URLs.STAR_SHIELD;
		OkHttpUtils.post()
				.url(shieldUrl)
				.addParams("id",id1)//星探id
				.addParams("memberId",userId)//当前用户id
				.addParams("type","1")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request,Exception e) {
						popupWindow.dismiss();
						Toast.makeText(OtherPersonalActivity.this,R.string.request_error,Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						popupWindow.dismiss();
						Gson gson = new Gson();
						BaseData baseData = gson.fromJson(response,BaseData.class);
						// Only status "1" is reported; any other status closes the popup without a
						// message.
						if (baseData!=null&&baseData.status.equals("1")){
							Toast.makeText(OtherPersonalActivity.this,"屏蔽成功",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}


	/**
	 * 获取Intent传递的数据
	 */
	public void getIntentData(){
		// Each extra is null when the caller did not put it.
		try{
			id = getIntent().getStringExtra("id");
			head = getIntent().getStringExtra("head");
			nickname = getIntent().getStringExtra("nickname");
			addV = getIntent().getStringExtra("addV");
			user = getIntent().getStringExtra("user");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取数据初始化页面
	 */
	private void getData(int pager, String type) {

		// Example: page 2 of the comment tab posts pageNo=2, pageSize=10, id=user, memberId=userId
		// and type=1.
		String url = URLs.INNER_PAGE;
		HashMap<String, String> params = new HashMap<>();
		params.put("pageNo", pager+"");
		params.put("pageSize", "10");
		params.put("id", user);
		params.put("memberId", userId);
		params.put("type", type);
		Log.e("===pamars===", "getData: id="+user+",memberId"+userId+",type="+type);
		OkHttpUtils.post()
				.url(url)
				.params(params)
				.build()
				.connTimeOut(30000)
				.readTimeOut(30000)
				.writeTimeOut(30000)
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						Log.e("===otherPersonerror===", "onError: "+e.toString());
						showToast(R.string.request_error);
					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							intentData=response;
							Log.e("===otherPerson===", "onResponse: "+response);
							Gson gson = new Gson();
							NewStarListBean newStarListBean = gson.fromJson(response, NewStarListBean.class);
							// Status 1 marks success; any other status shows the server's msg when
							// it has one.
							if (1 == newStarListBean.getStatus()) {
								NewStarListBean.DataBean.UserBean user = newStarListBean.getData().user;
								// Kept for ShieldPerson, which needs the server's id for this
								// profile.
								id1 = user.id;
								civ_customization.setImageUrl(user.headImg, App.getInstance().mImageLoader);
								iv_bg.setImageUrl(user.backgroundImage, App.getInstance().mImageLoader);
								star_nickname.setText(user.name);
								// The badge is shown only when addV is exactly "1"; any other
								// value, null included, hides it.
								if ("1".equals(user.addV)) {
									star_vip.setVisibility(View.VISIBLE);
								} else {
									star_vip.setVisibility(View.GONE);
								}
								star_attention_number.setText(user.attentionNumber);
								star_fans_number.setText(user.fansNumber);
								star_occupation.setText(user.signature);
								List<NewStarListBean.DataBean.ListBean> list = newStarListBean.getData().getList();
								// Page 1 replaces the list and later pages append. Example: page 1
								// brings 10 posts, a pull-up brings 10 more, and newListData then
								// holds 20.
								if (pager == 1) {
									newListData.clear();
								}
								newListData.addAll(list);
								// A new adapter is built on each response over the whole gathered
								// list, and its click handler routes 0 to share and 1 to detail.
								OtherPersonAdapter otherPersonAdapter = new OtherPersonAdapter(OtherPersonalActivity.this, newListData);
								otherPersonAdapter.setMyViewClick(new OtherPersonAdapter.MyViewClick() {
									@Override
									public void viewClick(int type, NewStarListBean.DataBean.ListBean bean) {
										switch (type) {
											case 0: //分享
												// The share link is ROOT_URL plus
												// "postShare.htm?id=" and the post id.
												showShare(bean.content, bean.picture, URLs.ROOT_URL + "postShare.htm?id="+bean.id, bean.id);
												break;
											case 1: //查看详情
												Intent intent = new Intent(OtherPersonalActivity.this, CardDetailActivity.class);
												intent.putExtra("id", bean.id);
												intent.putExtra("nickname", bean.userName);
												intent.putExtra("headImg", bean.headImg);
												intent.putExtra("createDate", bean.createDate);
												intent.putExtra("addV", bean.addV);
												intent.putExtra("picture", bean.picture);
												intent.putExtra("user", bean.userId);
												intent.putStringArrayListExtra("slImgList", bean.slImgList);
												intent.putStringArrayListExtra("ysImgList", bean.ysImgList);
												// link and video are put as extras unless they equal
												// the empty string.
												if (!"".equals(bean.link)){
													intent.putExtra("link",bean.link);
												}
												if (!"".equals(bean.video)){
													intent.putExtra("video",bean.video);
												}
												// A sticky post keeps the category map in EventBus
												// after posting, so CardDetailActivity can still
												// receive it once it starts.
												EventBus.getDefault().postSticky(bean.categoryMap);
												startActivity(intent);
												break;
										}
									}
								});
								lv_custom.setAdapter(otherPersonAdapter);
								ViewHeightUtils.setListViewHeightBasedOnChildren(lv_custom);
								lv_custom.smoothScrollBy(-20,10);
								// Ends the pull indicator once the list is filled.
								scrollView.onRefreshComplete();
							}else {
								if (newStarListBean.getMsg()!=null)
									Toast.makeText(OtherPersonalActivity.this,newStarListBean.getMsg(),Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}

	/**
	 * 分享
	 */
	private void showShare(String content ,String img ,String url,String postId){
		// The listener is attached after showShare starts, and each of the three outcomes shows
		// its own toast.
		ShareUtils shareUtils = new ShareUtils();
		shareUtils.showShare(OtherPersonalActivity.this, content, img, url);
		shareUtils.setListener(new ShareUtils.shareListener() {
			@Override
			public void onComplete() {
				Toast.makeText(OtherPersonalActivity.this,R.string.star_sharing_success,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError() {
				Toast.makeText(OtherPersonalActivity.this,R.string.star_sharing_failure,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(OtherPersonalActivity.this,R.string.star_share_cancellation,Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Overwrites the id field with the post id, then posts id, member id and the share medium;
	 * successListener4 handles the reply.
	 */
	private void shareItem(String content, String postId){
		id = postId;
		String shareItem = URLs.SHARE_ITEM;
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("memberId", userId);
		params.put("medium", content);
		HttpVolleyRequest<BaseData> requestShareItem = new HttpVolleyRequest<BaseData>(this,false);
		requestShareItem.HttpVolleyRequestPost(shareItem, params, BaseData.class, null, successListener4(), errorListener());
	}

	/**
	 * 分享成功调用接口成功回调
     */
	private Response.Listener<BaseData> successListener4(){
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if("1".equals(response.status)){
					// The bonus toast appears only when bonusPoint is neither empty nor "0"; for
					// example "5" shows it and "0" does not.
					if(!"".equals(response.data.bonusPoint)&&!"0".equals(response.data.bonusPoint)){
						MyToast.makeTextAnim(OtherPersonalActivity.this, R.string.share, response.data.bonusPoint, R.layout.toast, 1500, R.style.Lite_Animation_Toast).show();
					}

				}else if(response.msg != null){
					Toast.makeText(OtherPersonalActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}

			}
		};
	}
	/**
	 * 关注人
	 */
	private void addFollow(String type){
		// memberId is the logged-in member and userId the profile owner; type is "0" when called
		// from onCreate and "1" when the follow button is tapped.
		String addFollow = URLs.ADD_FOLLOW;
		HashMap<String, String> params = new HashMap<>();
		params.put("memberId", userId);
		params.put("userId", user);
		params.put("type", type);
		HttpVolleyRequest<BaseData> requestListParams = new HttpVolleyRequest<BaseData>(this,false);
		requestListParams.HttpVolleyRequestPost(addFollow, params, BaseData.class, null, successListener1(), errorListener());
	}
	/**
	 * follow人成功回调
	 */

	private Response.Listener<BaseData> successListener1(){
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if("1".equals(response.status)){
					// aStatus "1" hides the add icon and shows "following"; any other value shows
					// the icon and "follow".
					if ("1".equals(response.data.aStatus)){
						star_add_follow.setVisibility(View.GONE);
						star_follow.setText(R.string.following);
					}else {
						star_add_follow.setVisibility(View.VISIBLE);
						star_follow.setText(R.string.follow);
					}
					// Calling onResume runs init again, which re-reads the member id and reloads
					// page 1 with the current tab.
					onResume();
				}else if(response.msg != null){
					showToast(response.msg);
				}
			}
		};
	}

	/**
	 * 请求数据成功回调
	 */
	private Response.Listener<BaseData> successListener(){
		// Fills the same header fields as getData from a BaseData reply and refreshes both
		// adapters. starListAdapter and commentListAdapter are only created in setAdapterTask, so
		// they must exist before a list arrives here.
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if("1".equals(response.status)){
					id1 = response.data.user.id;
					civ_customization.setImageUrl(response.data.user.headImg, App.getInstance().mImageLoader);
					iv_bg.setImageUrl(response.data.user.backgroundImage, App.getInstance().mImageLoader);
					star_nickname.setText(response.data.user.name);
					if ("1".equals(response.data.user.addV)) {
						star_vip.setVisibility(View.VISIBLE);
					} else {
						star_vip.setVisibility(View.GONE);
					}
					star_attention_number.setText(response.data.user.attentionNumber);
					star_fans_number.setText(response.data.user.fansNumber);
					star_occupation.setText(response.data.user.signature);
					if (response.data.list != null) {
						if (pageIndex == 1) {
							listData.clear();
						}
						listData.addAll(response.data.list);
						starListAdapter.notifyDataSetChanged();
						commentListAdapter.notifyDataSetChanged();
					}
				}else if(response.msg != null){
					Toast.makeText(OtherPersonalActivity.this, response.msg, Toast.LENGTH_LONG).show();
				}
			}
		};
	}
	/**
	 * 请求数据失败
	 */
	@SuppressLint("ShowToast") 
	private Response.ErrorListener errorListener(){
		// Shared error handler for the Volley requests: it logs the error and shows the generic
		// request-error toast.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("===otherPerson===", "onErrorResponse: "+error.toString());
				showToast(R.string.request_error);
			}
		};
	}
	/**
	 * Runs the delay off the UI thread, then on the UI thread builds both adapters over listData
	 * and requests page 1.
	 */
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Waits the configured delay before the adapters are set up.
			try {
				// The resource string must parse as a whole number of milliseconds; if it does
				// not, Long.parseLong throws NumberFormatException, which this catch does not
				// handle.
				Thread.sleep(Long.parseLong(getString(R.string.delay_load)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Both adapters wrap the same listData, so one change to that list followed by a
			// notify updates both views.
			starListAdapter = new StarListAdapter(OtherPersonalActivity.this, listData);
			gv_custom.setAdapter(starListAdapter);
			commentListAdapter = new CommentListAdapter(OtherPersonalActivity.this, listData);
			lv_custom.setAdapter(commentListAdapter);
			starListAdapter.setOnItemClickListener(new StarListAdapter.ItemClickListener() {
				@Override
				public void click(View v, int type, Object t) {
					switch (type) {
						// Only click type 0 is handled, and it opens the post detail; other types
						// are ignored.
						case 0://Board
							Intent intent1 = new Intent(OtherPersonalActivity.this, CardDetailActivity.class);
							intent1.putExtra("id", ((StarListBean)t).id);
							intent1.putExtra("nickname", ((StarListBean)t).userName);
							intent1.putExtra("headImg", ((StarListBean)t).headImg);
							intent1.putExtra("createDate", ((StarListBean)t).createDate);
							intent1.putExtra("addV", ((StarListBean)t).addV);
							intent1.putExtra("picture", ((StarListBean)t).picture);
							intent1.putExtra("user", ((StarListBean)t).userId);
							if (!"".equals(((StarListBean)t).link)){
								intent1.putExtra("link",((StarListBean)t).link);
							}
							if (!"".equals(((StarListBean)t).video)){
								intent1.putExtra("video",((StarListBean)t).video);
							}
							startActivity(intent1);
							break;
					}
				}
			});
			// Asks for page 1 of the current tab once the adapters are in place.
			getData(1,type);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The indicator is closed at once rather than when the reply arrives; the page-1 request
		// then replaces the gathered list.
		scrollView.onRefreshComplete();
		pageIndex = 1;
		getData(pageIndex,type);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Tab switches and init request page 1 and reset pageIndex, so the next pull-up asks for
		// page 2.
		scrollView.onRefreshComplete();
		pageIndex++;
		getData(pageIndex,type);
	}
	
	/**
	 * Pages come from fragments and titles from typeOnes by the same index, so typeOnes needs at
	 * least as many entries as fragments or getPageTitle throws IndexOutOfBoundsException.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments ;
		private List<CategoryBeans> typeOnes;
		public MyPagerAdapter(FragmentManager fm, List<Fragment> mFragments, List<CategoryBeans> ones) {
			super(fm);
			fragments = mFragments;
			typeOnes = ones;
		}
		
		@Override
		public int getCount() {
			// The page count follows the fragment list alone.
			return fragments.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return typeOnes.get(position).name;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}


}
