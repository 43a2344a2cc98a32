/*
 * Shows the user's points and a grid of goods to exchange them for, ten per page, with pull down
 * to reload and pull up for more. The points come from the "integral" extra, or from getIntegral
 * when that extra is absent. init starts setAdapterTask, which waits for the delay_load time off
 * the main thread, then builds the adapter over listData, wires item clicks to
 * GoodsDetailsActivity and asks for page 1. pageIndex is shared by the pull listeners and the
 * request callbacks: successListener replaces the list on page 1 and appends on later pages, and
 * errorListener steps back a failed pull-up.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bm.starin.R;
import com.bm.starin.adapter.ExchangeIntegralAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.ExchangeIntegralBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：积分兑换页面
 */
public class ExchangeIntegralActivity extends BaseActivity implements View.OnClickListener {

    private ImageView star_cancel;
    private TextView star_integral_count;
    private TextView star_integral_order;
    private PullToRefreshGridView gv_custom;
    /**
     * The page last asked for by a pull; starts at 1 and is read by successListener to choose
     * between replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Filled only by successListener; the adapter shows this same list object.
     */
    private List<ExchangeIntegralBean> listData = new ArrayList<>();
    private String integral;
    private ExchangeIntegralAdapter exchangeIntegralAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_integral);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_integral_count = (TextView) findViewById(R.id.star_integral_count);
        star_integral_order = (TextView) findViewById(R.id.star_integral_order);
        gv_custom = (PullToRefreshGridView) findViewById(R.id.gv_custom);
    }

    @Override
    public void init() {
        gv_custom.setMode(PullToRefreshBase.Mode.BOTH);
        integral = getIntent().getStringExtra("integral");
        // The extra is shown as given; when it is null, getIntegral fills the count once its
        // answer has status "1".
        star_integral_count.setText(integral);
        if (integral == null) {
            getIntegral();
        }
        // onCreate sends no list request itself; the first page comes from this task once its
        // delay ends.
        new setAdapterTask().execute();
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_integral_order.setOnClickListener(this);
        gv_custom.setOnRefreshListener(onRefreshGrid);
    }

    private class setAdapterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // delay_load must be a string of digits in milliseconds, or Long.parseLong throws
                // in the background thread; an interrupt only cuts the wait short and
                // onPostExecute still runs.
                Thread.sleep(Long.parseLong(getString(R.string.delay_load)));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the wait; the adapter keeps listData, so later pages
            // only need notifyDataSetChanged.
            exchangeIntegralAdapter = new ExchangeIntegralAdapter(ExchangeIntegralActivity.this, listData);
            gv_custom.setAdapter(exchangeIntegralAdapter);
            exchangeIntegralAdapter.setOnItemClickListener(new ExchangeIntegralAdapter.ItemClickListener() {
                @Override
                public void click(View v, int type, Object obj) {
                    // Types 0 and 1 both open GoodsDetailsActivity with the same extras from the
                    // tapped item, and other types do nothing; obj must be an
                    // ExchangeIntegralBean.
                    switch (type) {
                        case 0:
                            Intent intent = new Intent(ExchangeIntegralActivity.this, GoodsDetailsActivity.class);
                            intent.putExtra("itemName", ((ExchangeIntegralBean) obj).itemName);
                            intent.putExtra("prc", ((ExchangeIntegralBean) obj).prc);
                            intent.putExtra("story", ((ExchangeIntegralBean) obj).story);
                            intent.putExtra("picList", ((ExchangeIntegralBean) obj).picsList);//图片
                            intent.putExtra("id", ((ExchangeIntegralBean) obj).id);
                            intent.putExtra("cover", ((ExchangeIntegralBean) obj).cover);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(ExchangeIntegralActivity.this, GoodsDetailsActivity.class);
                            intent2.putExtra("itemName", ((ExchangeIntegralBean) obj).itemName);
                            intent2.putExtra("prc", ((ExchangeIntegralBean) obj).prc);
                            intent2.putExtra("story", ((ExchangeIntegralBean) obj).story);
                            intent2.putExtra("picList", ((ExchangeIntegralBean) obj).picsList);//图片
                            intent2.putExtra("id", ((ExchangeIntegralBean) obj).id);
                            intent2.putExtra("cover", ((ExchangeIntegralBean) obj).cover);
                            startActivity(intent2);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Page 1 is asked for directly, whatever pageIndex a pull may have set during the
            // wait.
            getGoodList(1);//获取商品列表

        }
    }

    private void getGoodList(int num) {
        //网络请求
        String url = URLs.GET_GOOD_LIST;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "" + num);
        params.put("pageSize", "10");
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        // num is handed to errorListener so a failure knows which page it was for.
        request.HttpVolleyRequestPost(url, params, BaseData.class, ExchangeIntegralBean.class, successListener(), errorListener(num));
    }

    /**
     * The wallet, the integral rules and a web page open this screen without the "integral" extra:
     * the member's points then come from the member's record.
     */
    private void getIntegral() {
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", new SharedPreferencesUtil(this, "user_info").getStringByKey("user_info_id"));
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        request.HttpVolleyRequestPost(URLs.OTHER_PERSON, params, BaseData.class, null, new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    // Only a status of "1" updates the count; any other answer leaves the text as
                    // it was, with no toast.
                    star_integral_count.setText(response.data.user.integral);
                }
            }
        }, errorListener(0));
    }

    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {

            @Override
            public void onResponse(BaseData response) {
                // Whatever the answer, the pull that asked for it is over.
                gv_custom.onRefreshComplete();
                if ("1".equals(response.status)) {//成功
                    // A null list leaves the data untouched.
                    if (response.data.list != null) {
                        // This uses pageIndex at the time of the answer, not the page asked for:
                        // page 1 clears the old rows and any later page appends. An empty page
                        // adds nothing, and pageIndex stays where the pull left it.
                        if (pageIndex == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.data.list);
                        // A pull may be answered before setAdapterTask has built the adapter,
                        // which then shows listData as it is.
                        if (exchangeIntegralAdapter != null) {
                            exchangeIntegralAdapter.notifyDataSetChanged();
                        }
                    }
                } else {//失败
                    if (response.msg != null) {
                        Toast.makeText(ExchangeIntegralActivity.this, response.msg, Toast.LENGTH_LONG).show();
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
                // A failed pull-up steps pageIndex back, so the next pull-up asks for that page
                // again.
                if (num > 1 && num == pageIndex) {
                    pageIndex--;
                }
                gv_custom.onRefreshComplete();
                // getIntegral uses this listener too, so its failures also show this toast.
                showToast(R.string.request_error);
            }

        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_integral_order:
                //积分订单
                Intent i = new Intent(ExchangeIntegralActivity.this, AllOrderActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /*下拉刷新*/
    private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            //刷新
            pageIndex = 1;
            getGoodList(1);//获取列表数据
        }

        // pageIndex is advanced before the request; a failed load steps it back in errorListener.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            //加载
            pageIndex++;
            getGoodList(pageIndex);//获取列表数据
        }
    };
}
