/*
 * Shows a member's wallet screen: a profile header, an assets list and a paged trading list with
 * pull-to-refresh. init runs from onCreate and again from every onResume, so on first start it
 * runs twice. Each run reads the user id from preferences, switches to the assets tab, resets
 * pageIndex and starts setAdapterTask, whose onPostExecute sets the assets adapter and requests
 * the wallet data. Tapping the trading tab, pulling down and pulling up all request transaction
 * pages. The responses fill the lists myAssets and transactionBeans, and both response paths read
 * the shared pageIndex.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.adapter.WalletAssetsAdapter;
import com.bm.starin.adapter.WalletTradingAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.MyAssetsBean;
import com.bm.starin.bean.TransactionBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomSelfFitNetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WalletActivity extends BaseActivity implements View.OnClickListener{
	private ListView star_list;    //适配器用ListView
	private PullToRefreshListView star_lists;   //含有刷新加载的ListView
	private CircleImageView civ_customization;    //圆形头像
	private CustomSelfFitNetworkImageView bg_iv,details_iv;    //背景图片  积分规则图片

	private ImageView star_cancel, star_vip,    //取消按钮  身份等级
		star_homepage, star_publish, star_news, star_person;    //底部标签按钮
	private TextView user_name, user_code,    //用户名  用户代码
		star_assets, star_trading,    //我的资产  交易
		receipts_payments, shopping;    //收付款   商城
	private LinearLayout ll_assets, ll_trading;    //我的资产内容头部  交易内容头部

	private List<MyAssetsBean> myAssets;      //资产model
	private List<TransactionBean> transactionBeans; //交易model
	private WalletAssetsAdapter assetsAdapter;  //资产用adapter
	private WalletTradingAdapter tradingAdapter;  //交易用adapter

	private SharedPreferencesUtil spu;
	private String userId;    //用户ID

	/**
	 * This page counter is shared: trading pulls raise it, init and the trading tab set it back to
	 * 1, and the assets response also reads it to decide whether to clear or append.
	 */
	private int pageIndex = 1; //分页初始1
	private View vFoot;//列表底部视图

	private setAdapterTask setAdapterTask;//异步线程
	private DisplayImageOptions displayImageOptions;//图片显示配置
	private String language; //判断语言

	/**
	 * The two lists are created once and handed to each adapter built later; the response handlers
	 * only clear and add to them, then call notifyDataSetChanged.
	 */
	public WalletActivity() {
		myAssets = new ArrayList<MyAssetsBean>();
		transactionBeans = new ArrayList<TransactionBean>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		findViews();  //查找控件
		init();  //初始化
		addListeners();  //添加监听
	}

	@Override
	@RequiresApi(api = 3)
	protected void onDestroy() {
		super.onDestroy();
		// setAdapterTask is always assigned by the init call in onCreate, so it is set here.
		// cancel(true) interrupts the task's sleep, and a cancelled AsyncTask skips onPostExecute,
		// so no wallet request starts after the screen is gone.
		setAdapterTask.cancel(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen repeats the whole setup, so the header and assets are fetched
		// again and the view goes back to the assets tab.
		init();
	}

	/**
	 * 查找控件
	 */
	@Override
	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		star_vip = (ImageView) findViewById(R.id.star_vip);
		bg_iv = (CustomSelfFitNetworkImageView) findViewById(R.id.bg_iv);
		civ_customization = (CircleImageView) findViewById(R.id.civ_customization);
		user_name = (TextView) findViewById(R.id.user_name);
		user_code = (TextView) findViewById(R.id.user_code);
		star_assets = (TextView) findViewById(R.id.star_assets);
		star_trading = (TextView) findViewById(R.id.star_trading);
		receipts_payments = (TextView) findViewById(R.id.receipts_payments);
		shopping = (TextView) findViewById(R.id.shopping);
		ll_assets = (LinearLayout) findViewById(R.id.ll_assets);
		ll_trading = (LinearLayout) findViewById(R.id.ll_trading);
		star_list = (ListView) findViewById(R.id.star_list);
		star_lists = (PullToRefreshListView) findViewById(R.id.star_lists);
		star_homepage = (ImageView) findViewById(R.id.star_homepage);
		star_publish = (ImageView) findViewById(R.id.star_publish);
		star_news = (ImageView) findViewById(R.id.star_news);
		star_person = (ImageView) findViewById(R.id.star_person);
		// The footer holds details_iv, where the rule image is shown. It is attached here, before
		// onPostExecute gives star_list its adapter.
		vFoot = View.inflate(this, R.layout.foot_main, null);
		details_iv = (CustomSelfFitNetworkImageView)vFoot.findViewById(R.id.details_iv);
		star_list.addFooterView(vFoot);
	}

	/**
	 * 页面初始化
	 */
	@Override
	public void init() {
		language = Locale.getDefault().getLanguage();
		spu = new SharedPreferencesUtil(WalletActivity.this, "user_info");
		userId = spu.getStringByKey("user_info_id");
		//交易内容设为隐藏
		star_lists.setVisibility(View.GONE);
		// The screen comes back on its assets tab, and the answers for page 1 replace the lists.
		onClick(star_assets);
		// successListener clears myAssets only while pageIndex is 1, so the reset makes the coming
		// page-1 wallet answer replace the list instead of appending to it.
		pageIndex = 1;
		//设置刷新和加载模式
		star_lists.setMode(PullToRefreshBase.Mode.BOTH);
		//使用DisplayImageOption.Builder()创建DisplayImageOptions
		displayImageOptions = new DisplayImageOptions.Builder()
				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.cacheInMemory(true)   //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)   //设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888)    //设置图片的解码类型
				.imageScaleType(ImageScaleType.NONE)   //外部控制图片显示的大小方式
				.build();   //创建配置过的DisplayImageOption对象
		// A new task each time: getData runs only after the delay in onPostExecute, never straight
		// from init.
		setAdapterTask = new setAdapterTask();
		setAdapterTask.execute();
	}

	/**
	 * 添加监听
	 */
	@Override
	public void addListeners() {
		star_lists.setOnRefreshListener(onRefreshList);
		star_assets.setOnClickListener(this);
		star_trading.setOnClickListener(this);
		star_cancel.setOnClickListener(this);
		receipts_payments.setOnClickListener(this);
		shopping.setOnClickListener(this);
		star_homepage.setOnClickListener(this);
		star_publish.setOnClickListener(this);
		star_news.setOnClickListener(this);
		star_person.setOnClickListener(this);
	}

	/**
	 * 获取个人钱包页面数据接口
	 */
	private void getData(int pageIndex) {
		String url = URLs.GET_WALLET;
		HashMap<String, String> param = new HashMap<String, String>();
		// The parameter shadows the field, but getData is only ever called with 1.
		param.put("pageNo", pageIndex + "");
		param.put("pageSize", "10");
		param.put("memberId", userId);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(WalletActivity.this, false);
		// errorListener(0) is used because 0 never passes the num > 1 test there, so a failed
		// wallet request leaves pageIndex alone.
		request.HttpVolleyRequestPost(url, param, BaseData.class, null, successListener(), errorListener(0));
	}

	/**
	 * 交易记录接口
	 */
	private void getTransactionData(int pageIndex) {
		String url = URLs.GET_TRANSACTION;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pageNo", pageIndex + "");
		param.put("pageSize", "10");
		param.put("memberId", userId);
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(WalletActivity.this, false);
		// Both listeners get the requested page, so their handlers can compare it with the current
		// pageIndex.
		request.HttpVolleyRequestPost(url, param, BaseData.class, TransactionBean.class, successListener1(pageIndex), errorListener(pageIndex));
	}

	/**
	 * 请求数据成功监听类
	 */
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// Only status "1" updates the screen; any other status shows the server's msg, if
				// there is one.
				if ("1".equals(response.status)) {
					ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(WalletActivity.this));
					// The language was read in init; only "zh" gets the Chinese rule image, and
					// every other language gets the English one.
					if ("zh".equals(language)) {
						ImageLoader.getInstance().displayImage(response.data.cnIntegralRule, details_iv, displayImageOptions);
					} else {
						ImageLoader.getInstance().displayImage(response.data.enIntegralRule, details_iv, displayImageOptions);
					}
					if (response.data.personalData.background_image != null) {
						ImageLoader.getInstance().displayImage(response.data.personalData.background_image, bg_iv, displayImageOptions);
					}
					if (response.data.personalData.headImg != null) {
						ImageLoader.getInstance().displayImage(response.data.personalData.headImg, civ_customization, displayImageOptions);
					}
					user_name.setText(response.data.personalData.name);
					if ("1".equals(response.data.personalData.addV)) {
						star_vip.setVisibility(View.VISIBLE);
					} else {
						star_vip.setVisibility(View.GONE);
					}
					user_code.setText(response.data.personalData.chargeAddress);
					if (response.data.myAssets != null) {
						// This reads the shared counter, not the page the request asked for.
						if (pageIndex == 1) {
							myAssets.clear();
						}
						myAssets.addAll(response.data.myAssets);
						assetsAdapter.notifyDataSetChanged();
					}
				} else {
					if (response.msg != null) {
						Toast.makeText(WalletActivity.this, response.msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	/**
	 * @param num the page that the request asked for
	 */
	private Response.Listener<BaseData> successListener1(final int num) {
		return new Response.Listener<BaseData>() {
			@Override
			public void onResponse(BaseData response) {
				// A late answer for a later page than the trading tab now shows from page 1 is
				// dropped.
				if (num > pageIndex) {
					// Example: pull-ups raise pageIndex to 3, then the trading tab resets it to 1;
					// the late page-3 answer has num 3 > 1 and ends here.
					return;
				}
				// Whatever the answer, the pull that asked for it is over.
				star_lists.onRefreshComplete();
				if ("1".equals(response.status)) {
					if (response.data.transactionList != null) {
						// A page-1 answer, from a pull-down or a tab tap, replaces the rows; later
						// pages append, so pages 1 and 2 give up to 20 rows.
						if (num == 1) {
							transactionBeans.clear();
						}
						transactionBeans.addAll(response.data.transactionList);
						tradingAdapter.notifyDataSetChanged();
					}
				} else {
					if (response.msg != null) {
						Toast.makeText(WalletActivity.this, response.msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	/**
	 * 请求数据错误监听类
	 * @param num the trading page that the request asked for, 0 for none
	 */
	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener(final int num) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed pull-up steps pageIndex back, so the next pull-up asks for that page
				// again.
				if (num > 1 && num == pageIndex) {
					pageIndex--;
				}
				// This also runs for wallet failures, where no pull is in progress.
				star_lists.onRefreshComplete();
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
			case R.id.star_homepage: {
				Intent intent = new Intent(WalletActivity.this, MainActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.star_publish: {
				Intent intent = new Intent(WalletActivity.this, PublishActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.star_news: {
				Intent intent = new Intent(WalletActivity.this, NewsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
				break;
			}
			case R.id.star_person: {
				Intent intent = new Intent(WalletActivity.this, UsersActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
				break;
			}
			// No request is made here; the assets list keeps what getData loaded.
			case R.id.star_assets:  //我的资产
				//显示我的资产列表
				star_list.setVisibility(View.VISIBLE);
				//隐藏交易列表
				star_lists.setVisibility(View.GONE);
				//显示我的资产头部，隐藏交易头部
				ll_assets.setVisibility(View.VISIBLE);
				// INVISIBLE, unlike GONE, keeps the hidden header's space, so the layout does not
				// shift between tabs.
				ll_trading.setVisibility(View.INVISIBLE);
				break;
			case R.id.star_trading:  //交易
				//隐藏我的资产列表
				star_list.setVisibility(View.GONE);
				//显示交易列表
				star_lists.setVisibility(View.VISIBLE);
				//显示交易头部，隐藏我的资产头部
				ll_assets.setVisibility(View.INVISIBLE);
				ll_trading.setVisibility(View.VISIBLE);
				//设置交易列表适配器
				tradingAdapter = new WalletTradingAdapter(WalletActivity.this, transactionBeans);
				star_lists.setAdapter(tradingAdapter);
				pageIndex = 1;
				getTransactionData(1);
				break;
			case R.id.shopping://商城跳第一个积分兑换
				Intent intent = new Intent(WalletActivity.this, ExchangeIntegralActivity.class);
				startActivity(intent);
				break;
		}
	}

	//设置adapter异步线程
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The delay comes from a string resource, read in milliseconds. An interrupt from
				// cancel(true) lands in the catch below.
				Thread.sleep(Long.parseLong(getString(R.string.delay_load)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// getData is called only from here, after assetsAdapter is set, so successListener
			// always has an adapter to notify.
			assetsAdapter = new WalletAssetsAdapter(WalletActivity.this, myAssets);
			star_list.setAdapter(assetsAdapter);
			getData(1);
		}
	}

	//上拉下拉
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshList = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {   //下拉
			// A pull-down always reloads page 1, which clears the list when the answer comes.
			pageIndex = 1;
			getTransactionData(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {    //上拉
			// The counter is raised before the request, so errorListener and successListener1 see
			// the same number this request carries.
			pageIndex++;
			getTransactionData(pageIndex);
		}
	};
}
