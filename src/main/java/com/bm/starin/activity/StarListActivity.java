/*
 * Shows a paged, pull-to-refresh list of stars, each with a follow action. init builds the adapter
 * over starCategoryBeans and loads page 1. The pull gestures set pageIndex and call getStarList.
 * The shared successListener replaces the rows when pageIndex is 1 and appends them otherwise. A
 * follow tap needs a stored member id; without one the login screen opens instead. onRestart
 * reloads that id. A confirmed follow reloads page 1 so the rows reflect the new state.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.adapter.StarsListAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.StarCategoryBeans;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarListActivity extends BaseActivity {

    private ImageView star_cancel;
    private PullToRefreshListView star_lists;
    /**
     * 明星数据
     */
    private List<StarCategoryBeans> starCategoryBeans;
    private StarsListAdapter starsListAdapter;
    private SharedPreferencesUtil spu = null;
    private String userId = null;
    //当前页码
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_list);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_lists = (PullToRefreshListView) findViewById(R.id.star_lists);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-read after returning from another screen, such as login, so that follow and the
        // list requests go out with the member.
        userId = spu.getStringByKey("user_info_id");
    }

    @Override
    public void init() {
        spu = new SharedPreferencesUtil(this, "user_info");
        userId = spu.getStringByKey("user_info_id");

        // BOTH enables pull-down reload and pull-up paging via onRefreshList.
        star_lists.setMode(PullToRefreshBase.Mode.BOTH);
        starCategoryBeans = new ArrayList<>();
        starsListAdapter = new StarsListAdapter(this, starCategoryBeans);
        star_lists.setAdapter(starsListAdapter);
        starsListAdapter.setOnItemClickListener(new StarsListAdapter.ItemClickListener() {
            @Override
            public void click(View v, int Type, Object obj) {
                //关注接口
                if (!TextUtils.isEmpty(userId)) {
                    // The star's id is sent as userId with type "1".
                    addFollow("1", ((StarCategoryBeans) obj).id);
                } else {
                    //没有登录 跳转登录界面
                    Intent intent = new Intent(StarListActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The first load starts here rather than in onCreate, after the adapter exists.
        getStarList(1);
    }

    @Override
    public void addListeners() {
        star_lists.setOnRefreshListener(onRefreshList);
        star_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 明星列表
     */
    private void getStarList(int page) {
        // The page argument is what the server receives, but successListener chooses replace or
        // append from the field pageIndex, so callers keep the two equal. For example, a pull-up
        // moves pageIndex from 1 to 2 and sends page 2, whose rows are appended.
        final String url = URLs.STAR_LIST;
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNo", page + "");
        param.put("pageSize", "10");
        param.put("memberId", userId);

        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>(this, false);
        request.HttpVolleyRequestPost(url, param, BaseData.class, null, successListener(), errorListener());
    }

    /**
     * 关注
     */
    private void addFollow(String type, String user) {
        final String url = URLs.ADD_FOLLOW;
        HashMap<String, String> param = new HashMap<>();
        param.put("memberId", userId);
        param.put("userId", user);
        param.put("type", type);

        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>(this, false);
        // Uses the follow listener for success but shares errorListener with the list request, so
        // a failed follow also ends any pull animation.
        request.HttpVolleyRequestPost(url, param, BaseData.class, null, successListener1(), errorListener());
    }

    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // Status "1" is success; otherwise the server's msg is toasted if there is one.
                if ("1".equals(response.status)) {
                    // A response with no starList leaves the rows unchanged.
                    if (response.data.starList != null) {
                        if (pageIndex == 1) {
                            starCategoryBeans.clear();
                        }
                        starCategoryBeans.addAll(response.data.starList);
                        starsListAdapter.notifyDataSetChanged();
                    }
                } else if (response.msg != null) {
                    Toast.makeText(StarListActivity.this, response.msg, Toast.LENGTH_LONG).show();
                }
                // Ends the pull animation whatever the status.
                star_lists.onRefreshComplete();

            }
        };
    }

    private Response.Listener<BaseData> successListener1() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    // After a successful follow, page 1 is requested again through the same list
                    // listener; its rows replace the list, also after pull-ups.
                    pageIndex = 1;
                    // Goes through getStarList, so the result arrives in successListener with
                    // pageIndex 1 and replaces the rows.
                    getStarList(pageIndex);
                } else if (response.msg != null) {
                    showToast(response.msg);
                }
            }
        };
    }

    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Ends the pull animation and toasts a generic error for any failed request of
                // this screen.
                star_lists.onRefreshComplete();
                showToast(R.string.request_error);
            }
        };
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshList = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        //下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The field and the argument are both 1, so the response replaces the rows.
            pageIndex = 1;
            getStarList(1);
        }

        //上拉加载
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Raised first so the response, seeing pageIndex above 1, appends.
            pageIndex++;
            getStarList(pageIndex);
        }
    };
}
