/*
 * Shows a paged list of posts for the member id saved in the "user_info" preferences, fetched from
 * URLs.GET_ALL_ITEM in pages of 10, under four tabs that send type codes "0" to "3". init reads
 * the starting tab from the launching Intent's "which" and "type" extras, highlights that tab and
 * loads page 1. A tab click or a pull-down resets pageIndex to 1, a pull-up increments it, and
 * every path goes through getData. getData's callback compares the page and type it asked for with
 * the shared pageIndex and type fields to drop late answers, then sets a new adapter over the
 * shared newListData list. Clicks on list items open share, detail or profile screens, and the
 * close button cancels requests tagged carTag and finishes.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.R;
import com.bm.starin.adapter.MyParticipationAdapter;
import com.bm.starin.adapter.StarListAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.fragment.MineFragment;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.ShareUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.ViewHeightUtils;
import com.bm.starin.views.MyToast;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read once in init and sent as memberId in every request; the getCollect path opens the login
	 * screen instead when it is empty.
	 */
	private String userId;
	private ImageView star_cancel;
	private StarListAdapter starListAdapter;
	private PullToRefreshScrollView star_sl;
	private FrameLayout fl_container;
	/**
	 * Page the list is on. A getData answer for page 1 replaces newListData, one for a later page
	 * appends to it, and one for a page above this one is dropped.
	 */
	private int pageIndex = 1;
	private ListView gv_custom;
	private TextView star_nothing;
	/**
	 * Rows for the StarListAdapter path: successListener fills it and setAdapterTask shows it.
	 */
	private List<StarListBean> listData = new ArrayList<StarListBean>();
	/**
	 * Rows for the MyParticipationAdapter path; getData's callback clears it for page 1, appends
	 * later pages, and builds each new adapter from it.
	 */
	private List<NewStarListBean.DataBean.ListBean> newListData = new ArrayList<>();
	private RelativeLayout rl_top_1, rl_top_2, rl_top_3, rl_top_4;
	private TextView tv_top_1, tv_top_2, tv_top_3, tv_top_4;
	private ImageView iv_top_1, iv_top_2, iv_top_3, iv_top_4;
	/**
	 * Starts as "0" but init replaces it with the Intent's "type" extra; getData's callback also
	 * reads it to drop answers for a tab that is no longer selected.
	 */
	private String type = "0";// 0收藏, 1发布, 2点赞, 3评论
	/**
	 * which is the highlighted tab, 1 to 4; prevous keeps the tab that was selected before the
	 * latest click so hideHighLight can reset it.
	 */
	private int which = 1,prevous= 0;
	private SharedPreferencesUtil spu;
	/**
	 * Prefix for fragment tags in showFragment, followed by the tab number, e.g.
	 * "MineManagement2".
	 */
	private static final String TAG = "MineManagement";
	private Fragment currentFragment;
	/**
	 * Kept from the latest getData so the close button can cancel by carTag.
	 */
	private OkHttpUtils instance;
	/**
	 * Set by the close button so that errors raised by the cancelled requests show no toast.
	 */
	private boolean isCancel=false;
	/**
	 * Tag put on every getData request, letting one cancelTag call stop all of them.
	 */
	private String carTag="AllCardActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews has to run before init, which reads and changes the views and starts the first
		// request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		fl_container = (FrameLayout) findViewById(R.id.fl_container);
		gv_custom = (ListView) findViewById(R.id.gv_custom);
		star_sl = (PullToRefreshScrollView) findViewById(R.id.star_sl);
		rl_top_1 = (RelativeLayout) findViewById(R.id.rl_top_1);
		rl_top_2 = (RelativeLayout) findViewById(R.id.rl_top_2);
		rl_top_3 = (RelativeLayout) findViewById(R.id.rl_top_3);
		rl_top_4 = (RelativeLayout) findViewById(R.id.rl_top_4);
		tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
		tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
		tv_top_3 = (TextView) findViewById(R.id.tv_top_3);
		tv_top_4 = (TextView) findViewById(R.id.tv_top_4);
		iv_top_1 = (ImageView) findViewById(R.id.iv_top_1);
		iv_top_2 = (ImageView) findViewById(R.id.iv_top_2);
		iv_top_3 = (ImageView) findViewById(R.id.iv_top_3);
		iv_top_4 = (ImageView) findViewById(R.id.iv_top_4);
		star_nothing = (TextView) findViewById(R.id.star_nothing);
	}

	@Override
	public void init() {
		spu = new SharedPreferencesUtil(this, "user_info");
		userId = spu.getStringByKey("user_info_id");

		fl_container.setVisibility(View.GONE);
		gv_custom.setVisibility(View.VISIBLE);
		// BOTH turns on pull-down and pull-up, which drive onRefreshGrid.
		star_sl.setMode(PullToRefreshBase.Mode.BOTH);

		// Defaults to 0 when the extra is missing; no branch below matches 0, so no tab is
		// highlighted then.
		which = getIntent().getIntExtra("which", 0);
		type = getIntent().getStringExtra("type");
		// Each branch shows only the selected tab's indicator image and colours its text
		// viewfinder_mask, leaving the other three black, the same look showHighLight and
		// hideHighLight give after a click.
		if (which == 1) {
			// 收藏
			iv_top_1.setVisibility(View.VISIBLE);
			iv_top_2.setVisibility(View.GONE);
			iv_top_3.setVisibility(View.GONE);
			iv_top_4.setVisibility(View.GONE);

			tv_top_1.setTextColor(getResources().getColor(
					R.color.viewfinder_mask));
			tv_top_2.setTextColor(getResources().getColor(R.color.black));
			tv_top_3.setTextColor(getResources().getColor(R.color.black));
			tv_top_4.setTextColor(getResources().getColor(R.color.black));
		} else if (which == 2) {
			iv_top_1.setVisibility(View.GONE);
			iv_top_2.setVisibility(View.VISIBLE);
			iv_top_3.setVisibility(View.GONE);
			iv_top_4.setVisibility(View.GONE);

			tv_top_1.setTextColor(getResources().getColor(R.color.black));
			tv_top_2.setTextColor(getResources().getColor(
					R.color.viewfinder_mask));
			tv_top_3.setTextColor(getResources().getColor(R.color.black));
			tv_top_4.setTextColor(getResources().getColor(R.color.black));

		} else if (which == 3) {
			iv_top_1.setVisibility(View.GONE);
			iv_top_2.setVisibility(View.GONE);
			iv_top_3.setVisibility(View.VISIBLE);
			iv_top_4.setVisibility(View.GONE);

			tv_top_1.setTextColor(getResources().getColor(R.color.black));
			tv_top_2.setTextColor(getResources().getColor(R.color.black));
			tv_top_3.setTextColor(getResources().getColor(
					R.color.viewfinder_mask));
			tv_top_4.setTextColor(getResources().getColor(R.color.black));

		} else if (which == 4) {
			iv_top_1.setVisibility(View.GONE);
			iv_top_2.setVisibility(View.GONE);
			iv_top_3.setVisibility(View.GONE);
			iv_top_4.setVisibility(View.VISIBLE);

			tv_top_1.setTextColor(getResources().getColor(R.color.black));
			tv_top_2.setTextColor(getResources().getColor(R.color.black));
			tv_top_3.setTextColor(getResources().getColor(R.color.black));
			tv_top_4.setTextColor(getResources().getColor(
					R.color.viewfinder_mask));
		}

		// pageIndex is already 1 here, so the answer passes the page check in onResponse.
		getData(1, type);
	}

	@Override
	public void addListeners() {
		star_cancel.setOnClickListener(this);
		star_sl.setOnRefreshListener(onRefreshGrid);
		rl_top_1.setOnClickListener(this);
		rl_top_2.setOnClickListener(this);
		rl_top_3.setOnClickListener(this);
		rl_top_4.setOnClickListener(this);

	}
	/**
	 * Holds the raw JSON of the latest answer that passed the checks in onResponse.
	 */
	private String intentData;
	/**
	 * 我的收藏、发布、点赞、评论
	 * @param type 0收藏, 1发布, 2点赞, 3评论
	 */
	private void getData(int num,String type){
		// Sends pageNo=num, pageSize=10, memberId and type. Both callbacks capture num and type
		// and compare them with the fields when the answer arrives: if the user pulls up to page 3
		// and then pulls down, pageIndex becomes 1, so the page 3 answer (3 > 1) is ignored.
		String url = URLs.GET_ALL_ITEM;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageNo", num + "");
		params.put("pageSize", "10");
		params.put("memberId", userId);
		params.put("type",type);
		// Kept so the close button can call cancelTag on it.
		instance=OkHttpUtils.getInstance();
		// The tag lets cancelTag(carTag) in onClick cancel this request.
		OkHttpUtils.post().url(url).tag(carTag).params(params).build().
		connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).
		execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// A failed pull-up steps pageIndex back, so the next pull-up asks for that page
				// again.
				if (num > 1 && num == pageIndex) {
					pageIndex--;
				}
				// Runs on error too, so the pull indicator always stops.
				star_sl.onRefreshComplete();
				// After the close button sets isCancel, errors from the cancelled requests stay
				// silent.
				if (!isCancel) {
					showToast(R.string.request_error);
				}
			}
			@Override
			public void onResponse(String response) {
				// A late answer for a later page or another tab than the list now shows from page 1
				// (after a pull-down or a tab click) is dropped.
				if (num > pageIndex || !TextUtils.equals(type, AllCardActivity.this.type)) {
					return;
				}
				// Whatever the answer, the pull that asked for it is over.
				star_sl.onRefreshComplete();
				intentData=response;
				// A status of 1 is the success branch; any other status takes the else branch
				// below.
				NewStarListBean bean = new Gson().fromJson(response,NewStarListBean.class);
				Log.e("===json===", "onResponse: "+response );
				if (1==bean.getStatus()){
					// A null list leaves the shown rows and the empty view as they were.
					if (bean.getData().getList()!=null) {
						// The clear depends on the page this answer is for, so a pull-up (num
						// above 1) keeps earlier rows and appends.
						if (num == 1) {
							newListData.clear();
						}
						// A new adapter is built for every accepted answer and set on the ListView
						// below, replacing the adapter for the previous page.
						MyParticipationAdapter participationAdapter=new MyParticipationAdapter(AllCardActivity.this, newListData);
						newListData.addAll(bean.getData().getList());
						// Checks the total row count after appending, so the empty view shows only
						// when page 1 comes back empty and no earlier rows remain.
						if (newListData.size() == 0) {
							star_nothing.setVisibility(View.VISIBLE);
							star_sl.setVisibility(View.GONE);
						} else {
							star_nothing.setVisibility(View.GONE);
							star_sl.setVisibility(View.VISIBLE);
						}
						// The int type in this callback is the adapter's click kind (0 share, 1
						// detail, 2 profile), not the tab's type string.
						participationAdapter.setMyViewClick(new MyParticipationAdapter.MyViewClick() {
							@Override
							public void viewClick(int type, NewStarListBean.DataBean.ListBean data) {
								switch (type) {
									case 0://分享
										// The share link is ROOT_URL plus postShare.htm?id= and
										// the post id.
										showShare(data.content,data.picture,URLs.ROOT_URL + "postShare.htm?id="+data.id,data.id);
										break;
									case 1://跳转卡片详情
										Intent intent = new Intent(AllCardActivity.this, CardDetailActivity.class);
										intent.putExtra("id", data.id);
										intent.putExtra("nickname", data.userName);
										intent.putExtra("headImg", data.headImg);
										intent.putExtra("createDate", data.createDate);
										intent.putExtra("addV", data.addV);
										intent.putExtra("picture", data.picture);
										intent.putExtra("user", data.userId);
										intent.putStringArrayListExtra("slImgList",data.slImgList);
										intent.putStringArrayListExtra("ysImgList",data.ysImgList);
										// These extras are left out only for an empty string; any
										// other value, null included, is put in.
										if (!"".equals(data.link)) {
											intent.putExtra("link", data.link);
										}
										if (!"".equals(data.video)) {
											intent.putExtra("video", data.video);
										}
										// The event is posted as sticky before the activity
										// starts, so EventBus keeps categoryMap for a subscriber
										// that registers later.
										EventBus.getDefault().postSticky(data.categoryMap);
										startActivity(intent);
										break;
									case 2://点击用户头像或分享给的名字，跳转个人中心
										Intent intent1 = new Intent(AllCardActivity.this, OtherPersonalActivity.class);
										intent1.putExtra("user", data.userId);
										startActivity(intent1);
										break;
								}
							}
						});
						gv_custom.setAdapter(participationAdapter);
						// ListView.smoothScrollBy takes a distance in pixels and a duration in
						// milliseconds: 20 pixels upward over 10 ms.
						gv_custom.smoothScrollBy(-20, 10);
						ViewHeightUtils.setListViewHeightBasedOnChildren(gv_custom);

					}
				}else {
					// With a status other than 1 and a message, the rows are cleared, the current
					// adapter is refreshed and the message is toasted; with no message nothing
					// changes.
					if (bean.getMsg()!=null) {
						newListData.clear();
						if (gv_custom.getAdapter() != null) {
							((BaseAdapter) gv_custom.getAdapter()).notifyDataSetChanged();
						}
						Toast.makeText(AllCardActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * 分享
	 * @param text 内容
	 * @param img  封面
	 * @param url  url
	 * @param postId 动态id
	 */
	private void showShare(String text, String img, String url, final String postId){
		// ShareUtils opens the share UI for the text, image and url, and the listener shows one
		// toast for completion, failure or cancel.
		ShareUtils shareUtils=new ShareUtils();
		shareUtils.showShare(this,text,img,url);
		shareUtils.setListener(new ShareUtils.shareListener() {
			@Override
			public void onComplete() {
				Toast.makeText(AllCardActivity.this, R.string.star_sharing_success,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError() {
				Toast.makeText(AllCardActivity.this, R.string.star_sharing_failure,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(AllCardActivity.this, R.string.star_share_cancellation,Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 分享
	 * @param content 分享媒介
	 * @param id 星闻贴子id
	 */
	private void shareItem(String content,String id) {
		// Sends the post id, the member id and the share medium to URLs.SHARE_ITEM through Volley;
		// successListener4 handles the answer and errorListener handles failures.
		String url = URLs.SHARE_ITEM;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("memberId", userId);
		params.put("medium", content);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this, false);
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				successListener4(), errorListener());

	}
	private Response.Listener<BaseData> successListener4() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if ("1".equals(response.status)) {
					// A bonus toast shows only when bonusPoint is neither empty nor "0".
					if (!"".equals(response.data.bonusPoint)&&!"0".equals(response.data.bonusPoint)) {
						MyToast.makeTextAnim(AllCardActivity.this,R.string.share,response.data.bonusPoint,R.layout.toast,1500, R.style.Lite_Animation_Toast).show();
					}

				} else if (response.msg!=null) {

					Toast.makeText(AllCardActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}

			}
		};
	}

	private void getCollect(String id) {
		// Sends the post id and member id to URLs.GET_PRAISE; successListener2 handles the answer.
		String url = URLs.GET_PRAISE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("memberId", userId);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
				this, false);
		request.HttpVolleyRequestPost(url, params, BaseData.class, null,
				successListener2(), errorListener());

	}

	/**
	 * Fills listData for the StarListAdapter path. It clears the list based on the pageIndex field
	 * rather than the page that was requested, and stops the pull indicator only when a list comes
	 * back.
	 */
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if ("1".equals(response.status)) {
					if (response.data.list != null) {
						if (pageIndex == 1) {
							listData.clear();
						}
						listData.addAll(response.data.list);
						if (listData.size() == 0) {
							star_nothing.setVisibility(View.VISIBLE);
							gv_custom.setVisibility(View.GONE);
						} else {
							star_nothing.setVisibility(View.GONE);
							gv_custom.setVisibility(View.VISIBLE);
						}
						starListAdapter.notifyDataSetChanged();
						star_sl.onRefreshComplete();

					}

				} else if (response.msg!=null) {
					listData.clear();
					starListAdapter.notifyDataSetChanged();
					Toast.makeText(AllCardActivity.this, response.msg, Toast.LENGTH_LONG).show();
				}

			}
		};
	}

	private Response.Listener<BaseData> successListener2() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				if ("1".equals(response.status)) {
					// Like successListener4, the toast uses bonusPoint only when it is neither
					// empty nor "0", here with a different string and a 1300 duration.
					if (!"".equals(response.data.bonusPoint)&&!"0".equals(response.data.bonusPoint)) {
						MyToast.makeTextAnim(AllCardActivity.this,
								R.string.personal_center_hint8,
								response.data.bonusPoint,
								R.layout.toast, 1300,
								R.style.Lite_Animation_Toast).show();
					}
					onResume();
				} else if (response.msg!=null) {
					showToast(response.msg);
				}

			}
		};
	}

	/*
	 * 失败回调
	 */
	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		// Shared failure handler for the Volley requests; it always shows the generic
		// request_error toast.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(R.string.request_error);
			}
		};
	}

	// 刷新
	private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Reset before the request so the answer for page 1 passes the page check and any late
			// answer for a higher page is dropped.
			pageIndex = 1;
			getData(1,type);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Incremented before the request. If it fails, onError steps back: on page 2 a pull-up
			// asks for page 3, the error brings pageIndex back to 2, and the next pull-up asks for
			// 3 again.
			pageIndex++;
			getData(pageIndex,type);

		}
	};

	/**
	 * Sleeps in the background for the milliseconds parsed from the delay_load string resource,
	 * then on the UI thread builds a StarListAdapter over listData, wires its clicks and loads
	 * page 1.
	 */
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(Long.parseLong(getString(R.string.delay_load)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			starListAdapter = new StarListAdapter(AllCardActivity.this, listData);
			gv_custom.setAdapter(starListAdapter);
			starListAdapter
					.setOnItemClickListener(new StarListAdapter.ItemClickListener() {
						@Override
						public void click(View v, int type, Object obj) {
							switch (type) {
							case 0: {// 跳转卡片详情
								Intent intent = new Intent(
										AllCardActivity.this,
										CardDetailActivity.class);
								intent.putExtra("id", ((StarListBean) obj).id);
								intent.putExtra("nickname",
										((StarListBean) obj).userName);
								intent.putExtra("headImg",
										((StarListBean) obj).headImg);
								intent.putExtra("createDate",
										((StarListBean) obj).createDate);
								intent.putExtra("addV",
										((StarListBean) obj).addV);
								intent.putExtra("picture",
										((StarListBean) obj).picture);
								intent.putExtra("user",
										((StarListBean) obj).userId);
								if (!"".equals(((StarListBean) obj).link)) {
									intent.putExtra("link",
											((StarListBean) obj).link);
								}
								if (!"".equals(((StarListBean) obj).video)) {
									intent.putExtra("video",
											((StarListBean) obj).video);
								}
								startActivity(intent);
							}
								break;
							case 1: {
								// Without a member id the click opens UserLoginActivity instead of
								// sending the request.
								if (!TextUtils.isEmpty(userId)) {
									getCollect(((StarListBean) obj).id);
								} else {
									Intent intent = new Intent(
											AllCardActivity.this,
											UserLoginActivity.class);
									startActivity(intent);
								}

							}
								break;
							default:
								break;
							}
						}
					});
			getData(1,type);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star_cancel:
			//取消网络请求
			new Thread(new Runnable() {
				@Override
				public void run() {
					isCancel=true;
					instance.cancelTag(carTag);
				}
			}).start();
			finish();
			break;

		case R.id.rl_top_1:
			// prevous must take the old value before which changes, because showHighLight compares
			// the two; clicking the current tab keeps the highlight but still reloads page 1.
			prevous=which;
			which=1;//收藏
			showHighLight((RelativeLayout) v);
			// type and pageIndex change before getData, so late answers for the old tab or for a
			// higher page fail the checks in onResponse.
			type="0";
			pageIndex=1;
			getData(1,type);
			break;

		case R.id.rl_top_2:
			prevous=which;
			which=2;
			showHighLight((RelativeLayout) v);
			type="1";//发布
			pageIndex=1;
			getData(1,type);
			break;

		case R.id.rl_top_3:
			prevous=which;
			which=3;
			showHighLight((RelativeLayout) v);
			type="2";//点赞
			pageIndex=1;
			getData(1,type);
			break;

		case R.id.rl_top_4:
			prevous=which;
			which=4;
			showHighLight((RelativeLayout) v);
			type="3";//评论
			pageIndex=1;
			getData(1,type);
			break;

		}

	}

	@SuppressLint("ResourceAsColor")
	private void showHighLight(RelativeLayout v) {
		// Depends on each tab layout holding its TextView at child 0 and its ImageView at child 1;
		// hideHighLight then resets the tab kept in prevous.
		if (prevous!=which) {
			TextView t=(TextView) v.getChildAt(0);
			ImageView i=(ImageView) v.getChildAt(1);
			t.setTextColor(getResources().getColor(R.color.viewfinder_mask));
			i.setVisibility(View.VISIBLE);
			hideHighLight();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void hideHighLight() {
		RelativeLayout view=null;
		// Maps the previous tab number, 1 to 4, to its tab layout.
		switch (prevous) {
			case 1:
				view=rl_top_1;
				break;
			case 2:
				view=rl_top_2;
				break;
			case 3:
				view=rl_top_3;
				break;
			case 4:
				view=rl_top_4;
				break;
		}
		TextView t=(TextView) view.getChildAt(0);
		ImageView i=(ImageView) view.getChildAt(1);
		t.setTextColor(getResources().getColor(R.color.black));
		i.setVisibility(View.GONE);
	}
	
	/**
	 * Finds the fragment tagged TAG plus which, or creates a MineFragment for tabs 1 to 4 and adds
	 * it to fl_container. commitAllowingStateLoss lets the commit go through even after the
	 * activity's state has been saved.
	 */
	private void showFragment() {
		Fragment showFragment = getSupportFragmentManager().findFragmentByTag(
				TAG + String.valueOf(which));
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (showFragment == null) {
			switch (which) {
			case 1:
				showFragment = new MineFragment();
				break;
			case 2:
				showFragment = new MineFragment();
				break;
			case 3:
				showFragment = new MineFragment();
				break;
			case 4:
				showFragment = new MineFragment();
				break;
			default:
				break;
			}
			fragmentTransaction.add(R.id.fl_container, showFragment, TAG
					+ String.valueOf(which));
		}
		// On the first call there is no current fragment, so the new one is only added, with
		// nothing hidden or shown.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
			fragmentTransaction.show(showFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
		currentFragment = showFragment;
	}

}
