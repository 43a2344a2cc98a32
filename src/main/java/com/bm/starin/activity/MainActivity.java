/*
 * Shows the app's main screen, which has a pull-to-refresh grid of list items and a four-tab bar
 * backed by a view pager of fragments. The item grid is fed by one paged POST request, getData,
 * whose Volley callbacks fill the shared listData, update the adapters and end the refresh
 * animation. pageIndex and type are shared between the filter clicks, the pull listeners and the
 * callbacks, so each request's page and filter come from these fields. The grid's adapter is
 * attached only after setAdapterTask's delay, and that task also starts the first load. userId,
 * read from preferences on create and on each resume, decides whether the wallet and news buttons
 * open their screens or the login screen.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bm.starin.AppManager;
import com.bm.starin.R;
import com.bm.starin.adapter.PagerAdapter;
import com.bm.starin.adapter.StarListAdapter;
import com.bm.starin.adapter.StarSingleAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.fragment.CategoryFragment;
import com.bm.starin.fragment.HomeFragment;
import com.bm.starin.fragment.NewsFragment;
import com.bm.starin.fragment.UsersFragment;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.MyViewPager;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MainActivity";

	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_CALL_LOG,
			Manifest.permission.WRITE_CALL_LOG,
			Manifest.permission.USE_SIP,
			Manifest.permission.PROCESS_OUTGOING_CALLS,
			Manifest.permission.WRITE_SETTINGS,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};

	/**
	 * These three arrays are read by JPTabBar through their annotations and must stay
	 * index-aligned, four entries each, with the fragments built in getFragments.
	 */
	@Titles
	private String[] title = {"首页", "发现", "消息", "我的"};

	@SeleIcons
	private int[] iconSel = {R.mipmap.tab1_selected, R.mipmap.tab2_selected, R.mipmap.tab4_selected, R.mipmap.tab5_selected};

	@NorIcons
	private int[] iconUnSel = {R.mipmap.tab1_normal, R.mipmap.tab2_normal, R.mipmap.tab4_normal, R.mipmap.tab5_normal};

	@BindView(R.id.gv_custom)
	PullToRefreshGridView gv_custom;
	private ImageView star_double, star_single, star_wallet, star_news, star_person, star_publish, star_homepage;
	private TextView star_nothing;
	private TextView star_recommendation, star_newest, star_follow;
	private LinearLayout ll_follow, ll_newest, ll_recommendation;
	private AlertDialog dialogLogout;

	private ArrayList<Fragment> fragments;
	private JPTabBar tabBar;
	private MyViewPager viewPager;

	private String userId;
	private SharedPreferencesUtil spu;
	private StarListAdapter starListAdapter;
	private StarSingleAdapter starSingleAdapter;
	/**
	 * One-based page of the list last asked for; set back to 1 by a pull-down or a filter change
	 * and raised by a pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * Filter sent as the request's type parameter: "0" for recommendation, "1" for newest and "2"
	 * for follow, as set in onClick.
	 */
	private String type = "0";
	private List<StarListBean> listData = new ArrayList<>();
	private String language;
	/**
	 * 0 picks the two-column starListAdapter and 1 picks the one-column starSingleAdapter; the
	 * value is only read when setAdapterTask finishes.
	 */
	private int listType = 0;
	/**
	 * Set by the first back press and cleared 2000 ms later, so a second press within that window
	 * exits the app.
	 */
	private boolean isBackPressed = false;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViews();
		init();
		addListeners();

	}

	@Override
	public int getStateBarColor() {
		return R.color.white;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public void findViews() {
		star_homepage = (ImageView) findViewById(R.id.star_homepage);
		star_publish = (ImageView) findViewById(R.id.star_publish);
		star_person = (ImageView) findViewById(R.id.star_person);
		star_recommendation = (TextView) findViewById(R.id.star_recommendation);
		star_newest = (TextView) findViewById(R.id.star_newest);
		star_follow = (TextView) findViewById(R.id.star_follow);
		ll_recommendation = (LinearLayout) findViewById(R.id.ll_recommendation);
		ll_newest = (LinearLayout) findViewById(R.id.ll_newest);
		ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
		gv_custom = (PullToRefreshGridView) findViewById(R.id.gv_custom);
		star_double = (ImageView) findViewById(R.id.star_double);
		star_single = (ImageView) findViewById(R.id.star_single);
		star_wallet = (ImageView) findViewById(R.id.star_wallet);
		star_news = (ImageView) findViewById(R.id.star_news);
		star_nothing = (TextView) findViewById(R.id.star_nothing);

		tabBar = (JPTabBar) findViewById(R.id.tab_bar);
		viewPager = (MyViewPager) findViewById(R.id.view_pager);

	}

	@Override
	public void init() {

		// Pull-to-refresh is set to BOTH so that pulling down reloads page 1 and pulling up loads
		// the next page.
		language = Locale.getDefault().getLanguage();

		gv_custom.setMode(PullToRefreshBase.Mode.BOTH);
		spu = new SharedPreferencesUtil(MainActivity.this, "user_info");
		// May be empty when no one is logged in; it is sent as memberId and checked before opening
		// the wallet and news screens.
		userId = spu.getStringByKey("user_info_id");
		fragments = getFragments();
		initTitleBar();
		starListAdapter = new StarListAdapter(MainActivity.this, listData);
		// The task sleeps off the main thread, then attaches the adapter and asks for page 1, so
		// the grid stays empty until that delay has passed.
		new setAdapterTask().execute();
	}

	@Override
	public void addListeners() {
		gv_custom.setOnRefreshListener(onRefreshGrid);
		star_recommendation.setOnClickListener(this);
		star_newest.setOnClickListener(this);
		star_follow.setOnClickListener(this);
		star_publish.setOnClickListener(this);
		star_person.setOnClickListener(this);
		star_double.setOnClickListener(this);
		star_single.setOnClickListener(this);
		star_wallet.setOnClickListener(this);
		star_news.setOnClickListener(this);
		// The middle view is only set up when the tab bar has one, so this null check avoids a
		// crash when the layout has no middle button.
		if (tabBar.getMiddleView() != null) {
			tabBar.getMiddleView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, PublishActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume so that a login or logout done on another screen is picked up
		// for the next request and the next button check.
		spu = new SharedPreferencesUtil(MainActivity.this, "user_info");
		userId = spu.getStringByKey("user_info_id");

	}

	private ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> fragments = new ArrayList<>();
		fragments.add(new HomeFragment());
		fragments.add(new CategoryFragment());
		fragments.add(new NewsFragment());
		fragments.add(new UsersFragment());
		return fragments;
	}
	private void initTitleBar() {
		tabBar.setTitles(title)
				.setSelectedIcons(iconSel)
				.setNormalIcons(iconUnSel)
				.generate();
		tabBar.setSelectTab(0);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
		// With a limit of 4, all four fragments are kept alive, so switching tabs does not rebuild
		// them.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(0, false);
		// Links the tab bar to the pager so that selecting a tab and swiping a page stay in step.
		tabBar.setContainer(viewPager);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.star_follow:
				ll_recommendation.setVisibility(View.INVISIBLE);
				ll_newest.setVisibility(View.INVISIBLE);
				ll_follow.setVisibility(View.VISIBLE);
				type = "2";
				// Old items are dropped so the next load for the new filter does not mix with
				// them; page 1 of the new filter is then loaded.
				listData.clear();
				starListAdapter.notifyDataSetChanged();
				// Resetting the page makes successListener clear the list again and lets later
				// pull-ups count from the new filter's first page.
				pageIndex = 1;
				getData(pageIndex, type);

				break;

			case R.id.star_recommendation:
				ll_recommendation.setVisibility(View.VISIBLE);
				ll_newest.setVisibility(View.INVISIBLE);
				ll_follow.setVisibility(View.INVISIBLE);
				type = "0";
				listData.clear();
				starListAdapter.notifyDataSetChanged();
				pageIndex = 1;
				getData(pageIndex, type);
				break;

			case R.id.star_newest:
				ll_recommendation.setVisibility(View.INVISIBLE);
				ll_newest.setVisibility(View.VISIBLE);
				ll_follow.setVisibility(View.INVISIBLE);
				type = "1";
				listData.clear();
				starListAdapter.notifyDataSetChanged();
				pageIndex = 1;
				getData(pageIndex, type);
				break;

			case R.id.star_double:
				// Only the button icons and listType change here; the grid keeps its current
				// adapter and column count.
				star_single.setVisibility(View.VISIBLE);
				star_double.setVisibility(View.GONE);
				listType = 1;
				break;

			case R.id.star_single:
				star_single.setVisibility(View.GONE);
				star_double.setVisibility(View.VISIBLE);
				listType = 0;
				break;
			case R.id.star_wallet:
				// An empty userId means no one is logged in, so the login screen opens instead of
				// the wallet.
				if (!TextUtils.isEmpty(userId)) {

					Intent intent = new Intent(this, WalletActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
				} else {

					Intent intent = new Intent(this, UserLoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.star_publish: {
				/**
				 * 发布界面
				 */
				Intent intent = new Intent(this, PublishActivity.class);
				startActivity(intent);

				break;
			}
			case R.id.star_news:
				if (!TextUtils.isEmpty(userId)) {

					Intent intent = new Intent(this, NewsActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
				} else {

					Intent intent = new Intent(this, UserLoginActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.star_person:

				Intent intent1 = new Intent(this, UsersActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);

				break;
			default:
				break;

		}
	}

	/**
	 * 获取数据
	 *
	 * @param num
	 */
	private void getData(int num, String type) {

		String url = URLs.GET_ITEM_LIST;
		HashMap<String, String> params = new HashMap<>();
		params.put("pageNo", num + "");
		params.put("pageSize", "10");
		params.put("id", "39");
		params.put("memberId", userId);
		params.put("type", type);

		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>(MainActivity.this, false);
		request.HttpVolleyRequestPost(url, params, BaseData.class, StarListBean.class, successListener(),
				errorListener());
	}

	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// Only status "1" changes the list; any other status is just logged, and the grid
				// keeps its items.
				if ("1".equals(response.status)) {
					Log.e("===main===1", "onResponse: " + response.msg);
					if (response.data.list != null) {
						// On page 1 the old items are replaced, while later pages are appended;
						// for example, a pull-up to page 3 adds up to ten more items after the
						// twenty already shown.
						if (pageIndex == 1) {
							listData.clear();
						}
						listData.addAll(response.data.list);
						// The empty-state text takes the grid's place only when the whole list,
						// not just this page, is empty.
						if(listData.size() == 0){
							star_nothing.setVisibility(View.VISIBLE);
							gv_custom.setVisibility(View.GONE);
						} else {
							star_nothing.setVisibility(View.GONE);
							gv_custom.setVisibility(View.VISIBLE);
						}
						starListAdapter.notifyDataSetChanged();
						if (starSingleAdapter != null) {
							starSingleAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (response.msg != null) {
						Log.e("===main===2", "onResponse: " + response.msg);
					}
				}
				// Ends the pull-to-refresh animation whatever the answer holds.
				gv_custom.onRefreshComplete();
			}
		};
	}

	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error a toast is shown and the list stays as it was; a failed
				// pull-up is asked for again by the next one.
				showToast(R.string.request_error);
				// The page counter is lowered, but never below 1, so a failed pull-up is asked for
				// again by the next one; for example, if page 3 fails, pageIndex goes back to 2
				// and the next pull-up asks for page 3 again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				gv_custom.onRefreshComplete();
			}
		};
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed here and handled by the double-press check; every other key goes to the
		// superclass.
		boolean handled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				doublePressBackToast();
				break;
			default:
				handled = super.onKeyUp(keyCode, event);
				break;
		}
		return handled;
	}

	private void doublePressBackToast() {
		if (!isBackPressed) {
			isBackPressed = true;
			Toast.makeText(this, R.string.general_back, Toast.LENGTH_SHORT).show();
		} else {
			AppManager.getAppManager().appExit();
		}
		// Each back press posts its own 2000 ms reset, so the exit only happens when two presses
		// fall within that window.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isBackPressed = false;
			}
		}, 2000);
	}

	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			pageIndex = 1;
			getData(pageIndex, type);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Raised before the request goes out; errorListener lowers it again if the load fails.
			pageIndex++;
			getData(pageIndex, type);
		}
	};

	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Delay before the list adapter is set up
				Thread.sleep(Long.parseLong(getString(R.string.delay_load)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only the starListAdapter branch has an adapter created in init.
			if (listType == 1) {
				gv_custom.getRefreshableView().setNumColumns(1);
				gv_custom.setAdapter(starSingleAdapter);
				starSingleAdapter
						.setOnItemClickListener(new StarSingleAdapter.ItemClickListener() {

							@Override
							public void click(View v, int type, Object obj) {
								switch (type) {
									case 0:

										Intent intent = new Intent(MainActivity.this, CardDetailActivity.class);
										intent.putExtra("id", ((StarListBean) obj).id);
										intent.putExtra("nickname", ((StarListBean) obj).userName);
										intent.putExtra("headImg", ((StarListBean) obj).headImg);
										intent.putExtra("createDate", ((StarListBean) obj).createDate);
										intent.putExtra("addV", ((StarListBean) obj).addV);
										intent.putExtra("picture", ((StarListBean) obj).picture);
										intent.putExtra("user", ((StarListBean) obj).userId);
										// Link and video are only attached when they are not the
										// empty string; the other extras are always copied from
										// the tapped item.
										if (!"".equals(((StarListBean) obj).link)) {
											intent.putExtra("link", ((StarListBean) obj).link);
										}
										if (!"".equals(((StarListBean) obj).video)) {
											intent.putExtra("video", ((StarListBean) obj).video);
										}
										startActivity(intent);
										break;

								}
							}
						});
			} else {
				gv_custom.getRefreshableView().setNumColumns(2);
				gv_custom.setAdapter(starListAdapter);
				starListAdapter
						.setOnItemClickListener(new StarListAdapter.ItemClickListener() {

							@Override
							public void click(View v, int type, Object obj) {
								switch (type) {
									case 0:

										Intent intent = new Intent(MainActivity.this, CardDetailActivity.class);
										intent.putExtra("id", ((StarListBean) obj).id);
										intent.putExtra("nickname", ((StarListBean) obj).userName);
										intent.putExtra("headImg", ((StarListBean) obj).headImg);
										intent.putExtra("createDate", ((StarListBean) obj).createDate);
										intent.putExtra("addV", ((StarListBean) obj).addV);
										intent.putExtra("picture", ((StarListBean) obj).picture);
										intent.putExtra("user", ((StarListBean) obj).userId);
										if (!"".equals(((StarListBean) obj).link)) {
											intent.putExtra("link", ((StarListBean) obj).link);
										}
										if (!"".equals(((StarListBean) obj).video)) {
											intent.putExtra("video", ((StarListBean) obj).video);
										}
										startActivity(intent);
										break;

								}
							}
						});
			}

			// The first page is loaded only after the adapter is attached; it uses page 1, which
			// matches pageIndex's starting value, so the callback clears and fills the list.
			getData(1, type);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is passed on to every tab fragment, because those fragments are not the ones
		// that started the request.
		for (Fragment frag : fragments) {
			frag.onActivityResult(requestCode, resultCode, data);
		}
	}

}
