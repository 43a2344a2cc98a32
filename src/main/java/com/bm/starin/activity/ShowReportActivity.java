/*
 * Shows the signed-in member's blocked posts or blocked users as a paged, pull-to-refresh list,
 * and lets each entry be unblocked or opened. The two header tabs set type and reset pageIndex to
 * 1. The pull gestures change pageIndex, and each path calls getData, which posts pageIndex, type
 * and the stored member id. Its response either replaces or extends list, the same list the
 * adapter renders. The adapter reports delete taps to cancelShield, which removes the row once the
 * server confirms. The adapter also reports row taps, which open a profile or post-detail screen
 * depending on type.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.adapter.ShowShieldAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.ShieldPostBean;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.SwipeListLayout;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShowReportActivity extends BaseActivity {

    private RelativeLayout rl_top_1, rl_top_2;
    private PullToRefreshListView star_lv;
    // 0 屏蔽的帖子, 1 屏蔽的用户
    private int type = 0;
    /**
     * One-based page sent as pageNo; 1 makes the next response replace the rows, anything higher
     * makes it append.
     */
    private int pageIndex = 1;
    private ImageView iv_top_1, iv_top_2, star_cancel;
    /**
     * Backing rows, handed to the adapter in init and changed in place, so notifyDataSetChanged is
     * enough to redraw them.
     */
    private ArrayList<ShieldPostBean.DataBean.ShieldListBean> list = new ArrayList<>();
    private ShowShieldAdapter ssa;
    private SharedPreferencesUtil spu;
    private String userId;
    //存放被打开的Item的set集合
    private Set<SwipeListLayout> sets = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_report);
        findViews();
        init();
        addListeners();
        // Runs last because the request needs userId and the adapter, which init sets up.
        getData();
    }

    /**
     * Always asks for pages of 10; with type 0 and pageIndex 2, for example, it requests rows 11
     * to 20 of the blocked posts.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "" + pageIndex);
        params.put("pageSize", "10");
        params.put("type", "" + type);
        params.put("memberId", userId);
        OkHttpUtils.post()
                .params(params)
                .url(URLs.STAR_SHIELD_LIST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Ends the pull animation so the list can be pulled again.
                        star_lv.onRefreshComplete();
                        // A failed pull-up page is asked for again by the next pull-up.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        Toast.makeText(ShowReportActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("===josn===", "onResponse: " + response);
                        Gson gson = new Gson();
                        BaseData bd = gson.fromJson(response, BaseData.class);
                        // Only status "1" touches the rows; any other status leaves the list as it
                        // was, but the refresh is still ended below.
                        if (bd != null && bd.status.equals("1")) {
                            // The same body is parsed a second time into the typed bean to reach
                            // data.shieldList.
                            ShieldPostBean spb = gson.fromJson(response, ShieldPostBean.class);
                            ArrayList<ShieldPostBean.DataBean.ShieldListBean> shieldList = spb.data.shieldList;
                            // Page 1 means a fresh load (first open, tab switch or pull-down), so
                            // the old rows are dropped before the new ones go in.
                            if (pageIndex == 1) {
                                list.clear();
                            }
                            list.addAll(shieldList);
                            ssa.setList(list);
                            // The adapter gets the current type with each load so the rows render
                            // as posts or as users to match the tab.
                            ssa.setType(type);
                            ssa.notifyDataSetChanged();
                        }
                        star_lv.onRefreshComplete();
                    }
                });
    }

    @Override
    public void findViews() {
        star_lv = (PullToRefreshListView) findViewById(R.id.star_lv);
        rl_top_1 = (RelativeLayout) findViewById(R.id.rl_top_1);
        rl_top_2 = (RelativeLayout) findViewById(R.id.rl_top_2);
        iv_top_1 = (ImageView) findViewById(R.id.iv_top_1);
        iv_top_2 = (ImageView) findViewById(R.id.iv_top_2);
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
    }

    @Override
    public void init() {
        // BOTH turns on pull-down and pull-up, which onRefreshGrid maps to reload and next page.
        star_lv.setMode(PullToRefreshBase.Mode.BOTH);
        spu = new SharedPreferencesUtil(this, "user_info");
        // Read once here and sent as memberId in both the list request and the unblock request.
        userId = spu.getStringByKey("user_info_id");
        // The adapter shares sets with this activity, so swiped-open rows it records can be closed
        // by the scroll listener below.
        ssa = new ShowShieldAdapter(this, list,sets);
        ssa.setType(type);
        star_lv.setAdapter(ssa);
    }

    @Override
    public void addListeners() {
        star_lv.setOnRefreshListener(onRefreshGrid);
        // Left tab: shows its indicator, switches to blocked posts and reloads from page 1.
        rl_top_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_top_1.setVisibility(View.VISIBLE);
                iv_top_2.setVisibility(View.GONE);
                type = 0;
                pageIndex = 1;
                getData();
            }
        });
        // Right tab: the same steps for blocked users.
        rl_top_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_top_1.setVisibility(View.GONE);
                iv_top_2.setVisibility(View.VISIBLE);
                type = 1;
                pageIndex = 1;
                getData();
            }
        });
        star_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        star_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When a finger starts dragging the list, each open swipe row is animated shut
                    // and dropped from the set.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (sets.size() > 0) {
                            for (SwipeListLayout s : sets) {
                                s.setStatus(SwipeListLayout.Status.Close, true);
                                sets.remove(s);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        ssa.setDeleteItem(new ShowShieldAdapter.deleteItem() {
            @Override
            public void deleteItem(int postId, int whichType, int position) {
                // The type passed on is the one the adapter reports for the row, not the
                // activity's field.
                cancelShield(position, postId, whichType);
            }
        });

        ssa.setOnItemClickListener(new ShowShieldAdapter.myOnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The row index points into list, the same list the adapter shows, so it picks the
                // tapped entry.
                if (type == 1) {
                    // 屏蔽用户
                    Intent intent = new Intent(ShowReportActivity.this, OtherPersonalActivity.class);
                    // For a blocked user the entry id is passed as the profile's user.
                    intent.putExtra("user", "" + list.get(position).id);
                    startActivity(intent);
                } else if (type == 0) {
                    // 屏蔽帖子
                    Intent intent = new Intent(ShowReportActivity.this, CardDetailActivity.class);
                    // For a blocked post the detail screen gets the fields it shows, all taken
                    // from the same entry.
                    intent.putExtra("id", "" + list.get(position).id);
                    intent.putExtra("nickname", list.get(position).userName);
                    intent.putExtra("headImg", list.get(position).headImg);
                    intent.putExtra("createDate", "" + list.get(position).createDate);
                    intent.putExtra("addV", list.get(position).addV);
                    intent.putExtra("picture", list.get(position).picture);
                    intent.putExtra("user", "" + list.get(position).userId);
                    // Link and video are added only when they are not the empty string, so the
                    // detail screen can tell when none was given.
                    if (!"".equals(list.get(position).link)) {
                        intent.putExtra("link", list.get(position).link);
                    }
                    if (!"".equals(list.get(position).video)) {
                        intent.putExtra("video", list.get(position).video);
                    }
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Pull-down goes back to page 1; pull-up moves to the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pageIndex is raised before the request so the response handler appends; a failed
            // request lowers it again.
            pageIndex++;
            getData();
        }
    };


    /**
     * Posts the entry id, member id and type; on status "1" the row at position is removed and the
     * list redrawn. Any other status changes nothing.
     */
    private void cancelShield(final int position, int postId, int type) {
        OkHttpUtils.post()
                .addParams("id", "" + postId)
                .addParams("memberId", userId)
                .addParams("type", "" + type)
                .url(URLs.STAR_CANCEL_SHIELD)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(ShowReportActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseData bd = gson.fromJson(response, BaseData.class);
                        if (bd != null && bd.status.equals("1")) {
                            // Position is the index captured when delete was tapped and is used as
                            // it stands when the reply arrives.
                            list.remove(position);
                            ssa.setList(list);
                            ssa.notifyDataSetChanged();
                            Toast.makeText(ShowReportActivity.this, R.string.star_shiele_delete_ok, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
