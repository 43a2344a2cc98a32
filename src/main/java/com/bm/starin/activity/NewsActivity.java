/*
 * Shows a paged grid of the user's messages plus a bottom bar that opens other screens. init reads
 * the stored user id and starts a task that waits a configured delay, builds the adapter and
 * requests page 1. onResume calls init again, so each return rebuilds the adapter and reloads.
 * Pull-down resets pageIndex to 1 and pull-up raises it; on success the list is replaced when
 * pageIndex is 1 and appended otherwise, and on error pageIndex is stepped back. Pressing back
 * twice within two seconds exits the app.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bm.starin.AppManager;
import com.bm.starin.R;
import com.bm.starin.adapter.NewsListAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.NewMessageBean;
import com.bm.starin.bean.NewsBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 消息
 * 
 * 
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The 1-based page last requested. The refresh listener, the load task and both response
	 * listeners share it, and the success listener reads it to choose between replacing and
	 * appending.
	 */
	private int pageIndex = 1;
	private PullToRefreshGridView gv_custom;

	private ImageView star_homepage,star_wallet;
	private ImageView star_news;
	private ImageView star_publish;
	private ImageView star_person;

	/**
	 * Changed in place rather than reassigned, and handed to each adapter built in onPostExecute.
	 */
	private List<NewMessageBean.DataBean.MessageListBean> listData = new ArrayList<>();

	private NewsListAdapter newsListAdapter;

	private SharedPreferencesUtil spu;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		findViews();

		init();

		addListeners();

	}

	@Override
	public void findViews() {
		star_homepage = (ImageView) findViewById(R.id.star_homepage);
        star_publish = (ImageView) findViewById(R.id.star_publish);
        star_person = (ImageView) findViewById(R.id.star_person);
		gv_custom = (PullToRefreshGridView) findViewById(R.id.gv_custom);

		star_wallet = (ImageView) findViewById(R.id.star_wallet);

		star_news = (ImageView) findViewById(R.id.star_news);
	}

	@Override
	public void init() {
		// BOTH turns on pull-down (reload page 1) and pull-up (next page).
		gv_custom.setMode(PullToRefreshBase.Mode.BOTH);
		spu = new SharedPreferencesUtil(NewsActivity.this, "user_info");
		// Sent as memberId with every request and re-read each time init runs.
		userId = spu.getStringByKey("user_info_id");

		// Runs on every init, including each onResume.
		new setAdapterTask().execute();
	}

	@Override
	public void addListeners() {
		gv_custom.setOnRefreshListener(onRefreshGrid);
		star_publish.setOnClickListener(this);
		star_person.setOnClickListener(this);
		star_wallet.setOnClickListener(this);
		star_homepage.setOnClickListener(this);
	}

	/**
	 * The background step only sleeps, and all view work happens in onPostExecute on the main
	 * thread.
	 */
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The delay is a string resource parsed as a long count of milliseconds.
				Thread.sleep(Long.parseLong(getString(R.string.delay_load)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A fresh adapter is built on every run over the same listData.
			newsListAdapter = new NewsListAdapter(NewsActivity.this, listData);
			gv_custom.setAdapter(newsListAdapter);
			newsListAdapter.setOnItemClickListener(new NewsListAdapter.ItemClickListener() {

				@Override
				public void click(View v, int action, Object obj, int position) {
					switch (action) {
					// Action 0 is the only action handled, and any other action does nothing.
					case 0:
						// The extras come from the post of the tapped row.
						postBeans = listData.get(position).post;
						Intent intent = new Intent(NewsActivity.this,
								CardDetailActivity.class);
						intent.putExtra("id", postBeans.id);
						intent.putExtra("nickname", postBeans.userName);
						intent.putExtra("headImg", postBeans.headImg);
						intent.putExtra("createDate", postBeans.createDate);
						intent.putExtra("addV", postBeans.addV);
						intent.putExtra("picture", postBeans.picture);
						intent.putExtra("user", postBeans.userId);
						intent.putStringArrayListExtra("slImgList", postBeans.slImgList);
						intent.putStringArrayListExtra("ysImgList", postBeans.ysImgList);
						
						if (!"".equals(postBeans.link)) {
							intent.putExtra("link", postBeans.link);
						}
						if (!"".equals(postBeans.video)) {
							intent.putExtra("video", postBeans.video);
						}
						startActivity(intent);
						break;
					}
				}
			});
			// Page 1 replaces the list, also when a resume follows pull-ups.
			pageIndex = 1;
			getData(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads userId, rebuilds the adapter and reloads page 1 after the delay.
		init();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.star_homepage:
			intent = new Intent(NewsActivity.this, MainActivity.class);
			startActivity(intent);
            // Publish opens without this slide transition, while the other three tabs use it.
            overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			break;
		case R.id.star_wallet:
			intent = new Intent(NewsActivity.this, WalletActivity.class);
			startActivity(intent);
            overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			break;
		case R.id.star_publish:
			intent = new Intent(NewsActivity.this, PublishActivity.class);
			startActivity(intent);
			break;
		case R.id.star_person:
			intent = new Intent(NewsActivity.this, UsersActivity.class);
			startActivity(intent);
            overridePendingTransition(R.anim.in_right_left,R.anim.out_right_left);
			break;
		}
	}


	/**
	 * 请求消息列表
	 * 
	 * @param num
	 *            页码
	 */
	private void getData(int num) {
		// Posts pageNo, a fixed pageSize of 10 and memberId. The listeners below run later and
		// read pageIndex as it is then, not num.
		String url = URLs.GET_MESSAGE;
		HashMap<String, String> param = new HashMap<>();
		param.put("pageNo", "" + num);
		param.put("pageSize", "10");
		param.put("memberId", userId);
		HttpVolleyRequest<BaseData> mHttpVolleyRequest = new HttpVolleyRequest<>(
				NewsActivity.this, false);
		mHttpVolleyRequest.HttpVolleyRequestPost(url, param, BaseData.class,
				NewsBean.class, successListener(), errorListener());
	}

	/**
	 * Set from the tapped row before its detail Intent is filled, and overwritten by the loop in
	 * the success listener.
	 */
	private NewMessageBean.DataBean.MessageListBean.PostBean postBeans;

	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// Only status "1" updates the list. Any other status shows msg if it is present.
				if ("1".equals(response.status)) {
					if (response.data.messageList != null) {
						// For example, after two pull-ups listData holds 30 rows. A pull-down sets
						// pageIndex to 1, and its success clears them before adding the new page.
						if (pageIndex == 1) {

							listData.clear();
						}

						listData.addAll(response.data.messageList);

						for (int i = 0; i < listData.size(); i++) {
							postBeans = listData.get(i).post;
						}
						newsListAdapter.notifyDataSetChanged();
					}
				} else {
					if (response.msg != null) {
						Toast.makeText(NewsActivity.this, response.msg,
								Toast.LENGTH_LONG).show();
					}
				}
				// Runs for both success and failure status, so the pull indicator always stops
				// once a response arrives.
				gv_custom.onRefreshComplete();
			}
		};
	}

	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// For example, a pull-up from page 2 sets pageIndex to 3, and if it fails
				// pageIndex drops back to 2. Page 1 is never lowered.
				gv_custom.onRefreshComplete();
				// the failed page is asked for again by the next pull-up
				if (pageIndex > 1) {
					pageIndex--;
				}
				showToast(R.string.request_error);
			}
		};
	}

	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<GridView> pullToRefreshBase) {
			pageIndex = 1;
			getData(1);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<GridView> pullToRefreshBase) {
			// Raised before the request, and the error listener undoes it on failure.
			pageIndex++;
			getData(pageIndex);
		}
	};
	/**
	 * Set by a back press and cleared by a delayed reset.
	 */
	private boolean isBackPressed = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is always consumed (returns true) and goes to the double-press check. Other keys go
		// to the superclass.
		if (KeyEvent.KEYCODE_BACK != keyCode) {
			flag = super.onKeyUp(keyCode, event);
		} else {
			doublePressBackToast();
		}
		return flag;
	}

	/**
	 * 双击后退
	 * */
	private void doublePressBackToast() {
		// The first press only shows a hint. A press while the flag is still set exits through
		// AppManager.
		if (!isBackPressed) {
			isBackPressed = true;
			Toast.makeText(this, R.string.general_back, Toast.LENGTH_SHORT)
					.show();
		} else {
			AppManager.getAppManager().appExit();
		}
		// 2秒后重新按返回键生效
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each press posts its own reset, so a reset from an earlier press can clear the
				// flag less than two seconds after a later press.
				isBackPressed = false;

			}
		}, 2000);
	}
}
