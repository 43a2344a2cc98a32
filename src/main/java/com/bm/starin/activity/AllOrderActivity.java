/*
 * Shows the signed-in member's orders in a list that reloads on pull-down and fetches the next
 * page on pull-up. init reads the member id from the "user_info" preferences and starts
 * setAdapterTask, which waits the delay_load time off the main thread, then binds the adapter to
 * listData and asks for page 1. Each pull calls getOrderList, whose reply either replaces listData
 * (page 1) or appends to it; a failed reply can roll pageIndex back. An order's type-0 click opens
 * a confirm dialog whose OK posts a status update and, on success, reloads page 1.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.adapter.IntegralOrderAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.OrderBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单列表
 *
 */
public class AllOrderActivity extends BaseActivity implements View.OnClickListener {
	private ImageView star_cancel;
	private PullToRefreshListView star_list;
	private IntegralOrderAdapter orderAdapter;
	private setAdapterTask setAdapterTask;
	private SharedPreferencesUtil spu;
	private String userId;
	/**
	 * Number of the last page asked for, counted from 1; a pull-down resets it and each pull-up
	 * raises it before asking.
	 */
	private int pageIndex = 1;
	/**
	 * This same list object is handed to the adapter, so it is changed in place and never
	 * replaced; otherwise notifyDataSetChanged would not show the new rows.
	 */
	private List<OrderBean> listData = new ArrayList<OrderBean>();

	@Override
	@RequiresApi(api = 3)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_order);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		star_list = (PullToRefreshListView) findViewById(R.id.star_list);
	}

	@RequiresApi(api = 3)
	@Override
	public void init() {
		// BOTH enables pull-down and pull-up, so both callbacks in onRefresh can fire.
		star_list.setMode(PullToRefreshBase.Mode.BOTH);

		spu = new SharedPreferencesUtil(this, "user_info");

		// Sent as memberId with every order-list request and status update.
		userId = spu.getStringByKey("user_info_id");

		setAdapterTask = new setAdapterTask();
		setAdapterTask.execute();
	}

	@Override
	public void addListeners() {
		star_cancel.setOnClickListener(this);

		star_list.setOnRefreshListener(onRefresh);
	}

	@RequiresApi(api = 3)
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the sleep in doInBackground, and a cancelled AsyncTask does not
		// run onPostExecute, so no adapter is built and no first load starts after the screen is
		// gone.
		setAdapterTask.cancel(true);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageIndex=1;
			getOrderList(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Raised before the request so the error listener can compare it with the page it
			// asked for; from page 2, a pull-up sets 3 and asks for page 3.
			pageIndex++;
			getOrderList(pageIndex);
		}

	};

	/**
	 * 获取订单列表
	 */
	private void getOrderList(int num) {
		String urls = URLs.GET_ORDER_LIST;
		HashMap<String, String> params = new HashMap<>();
		params.put("pageNo", "" + num);
		params.put("pageSize", "10");
		params.put("memberId", userId);

		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		volleyRequest.HttpVolleyRequestPost(urls, params, BaseData.class,
				OrderBean.class, successListener(), errorListener(num));
	}

	/**
	 * 更新订单状态
	 * @param code
	 */
	private void updateOrderStatus(String code){
		String urls = URLs.UPDATE_ORDER_STATUS;
		HashMap<String, String> params = new HashMap<>();
		params.put("orderCode", code);
		params.put("memberId", userId);

		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		// Passing 0 to errorListener keeps a failed update from touching pageIndex, since only
		// pages above 1 are stepped back.
		volleyRequest.HttpVolleyRequestPost(urls, params, BaseData.class,
				null, successListener1(), errorListener(0));
	}
	/**
	 * 确认更新订单状态对话框
	 */
	private void showUpdateOrderStatusDialog(final String orderCode) {
		final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style,
				R.layout.custom_common_dialog_layout);
		// Touching outside or pressing back closes the dialog without sending an update.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView tv_dialog_content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(R.string.order_list_18);
		dialog.findViewById(R.id.tv_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is only sent here; its outcome arrives later in
						// successListener1.
						updateOrderStatus(orderCode);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}
	private Response.Listener<BaseData> successListener1() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData s) {

				if ("1".equals(s.status)) {
					// Reloads the first page so the updated status is shown; its rows replace the
					// list even after pull-ups.
					pageIndex = 1;
					getOrderList(1);
				} else {
					if (s.msg != null) {
						Toast.makeText(AllOrderActivity.this, s.msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData cb) {
				// Whatever the answer, the pull that asked for it is over.
				star_list.onRefreshComplete();
				if ("1".equals(cb.status)) {
					// Rows are added only when the status is "1" and a list is present.
					if (cb.data.list != null) {
						if (pageIndex == 1) {
							// Clearing depends on pageIndex as it stands when the reply arrives,
							// so a page-1 reply replaces the rows and later pages add after them.
							listData.clear();
						}
						listData.addAll(cb.data.list);
						// A pull may be answered before setAdapterTask has built the adapter, which
						// then shows listData as it is.
						if (orderAdapter != null) {
							orderAdapter.notifyDataSetChanged();
						}
					}
				} else {
					if (cb.msg != null) {
						Toast.makeText(AllOrderActivity.this, cb.msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	/**
	 * @param num the page that the request asked for, 0 for none
	 */
	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener(final int num) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request leaves the list as it is and ends the pull. A failed pull-up
				// steps pageIndex back, so the next pull-up asks for that page again.
				if (num > 1 && num == pageIndex) {
					pageIndex--;
				}
				star_list.onRefreshComplete();
				showToast(R.string.request_error);
			}
		};
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.star_cancel:
				finish();
				break;
		}
	}

	@RequiresApi(api = 3)
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The delay is parsed from a string resource as milliseconds; a non-numeric value
				// makes parseLong throw NumberFormatException.
				Thread.sleep(Long.parseLong(getString(R.string.delay_load)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Built on the UI thread after the delay; replies that arrived earlier have already
			// filled listData and show up now.
			orderAdapter = new IntegralOrderAdapter(AllOrderActivity.this, listData);
			star_list.setAdapter(orderAdapter);
			orderAdapter.setOnItemClickListener(new IntegralOrderAdapter.ItemClickListener() {
				@Override
				public void click(View v, int itemType, Object obj) {
					switch (itemType) {
						case 0:
							// Only item type 0 is acted on; obj is cast to OrderBean to get the
							// code that updateOrderStatus sends.
							showUpdateOrderStatusDialog(((OrderBean)obj).orderCode);
							break;
					}
				}
			});
			// First load of page 1; pageIndex is still 1 unless a pull has already changed it.
			getOrderList(1);
		}
	}
}
