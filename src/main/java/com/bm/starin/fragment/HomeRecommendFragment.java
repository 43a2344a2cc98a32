/*
 * Shows one category's items in a pull-to-refresh grid, ten per page, using the category id given
 * at construction, and switches to a placeholder text when the list is empty. lazyLoad creates the
 * shared list and, for listType 1, a one-column adapter that opens the card detail screen; it then
 * requests page 1. The refresh listener drives later pages through pageIndex. getItemData posts
 * each request, and successListener and errorListener handle the reply: the success path replaces
 * or extends listData and notifies the adapter, while the error path steps pageIndex back. Both
 * end by calling onRefreshComplete, so the pull indicator stops.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bm.starin.R;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.adapter.StarListAdapter;
import com.bm.starin.adapter.StarSingleAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.GeneralCategoryBean;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class HomeRecommendFragment extends BaseFragment {

    @BindView(R.id.gv_custom)
    PullToRefreshGridView gv_custom;
    @BindView(R.id.star_nothing)
    TextView star_nothing;

    private StarSingleAdapter starSingleAdapter;
    private StarListAdapter starListAdapter;
    private DialogHelper mDialogHelper;

    /**
     * Shared by the adapter and the response handler, and created in lazyLoad before the first
     * request, since the success path clears it and appends to it.
     */
    private List<NewStarListBean.DataBean.ListBean> listData;
    /**
     * Page of the latest request, starting at 1: pull-down resets it, pull-up increments it, and a
     * failed request with pageIndex above 1 steps it back.
     */
    private int pageIndex = 1;
    private String language = "";
    private SharedPreferencesUtil spu = null;
    /**
     * Sent as memberId with every request; it starts empty and nothing in this class assigns it.
     */
    private String userId = "";
    private String id = "";
    private int listType = 0;//1 = 一列
    private GeneralCategoryBean.CategoryBean categoryBean;

    /**
     * Stores the category id that every item request sends, and the layout mode; only listType 1
     * gets an adapter in lazyLoad, shown as a single column.
     */
    @SuppressLint("ValidFragment")
    public HomeRecommendFragment(String id, int listType) {
        this.id = id;
        this.listType = listType;
    }

    @Override
    protected void initView() {
        init();
        addListeners();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    protected void lazyLoad() {
        // A fresh list on each call, so the adapter created below is bound to this instance and
        // any earlier items are dropped.
        listData = new ArrayList<>();
        if (listType == 1) {
            gv_custom.getRefreshableView().setNumColumns(1);
            starSingleAdapter = new StarSingleAdapter(getMainActivity(), listData);
            gv_custom.setAdapter(starSingleAdapter);
            starSingleAdapter.setOnItemClickListener(new StarSingleAdapter.ItemClickListener() {
                @Override
                public void click(View v, int type, Object obj) {
                    switch (type) {
                        // Type 0 opens the card detail for the clicked item, which is cast to
                        // NewStarListBean.DataBean.ListBean; other types do nothing.
                        case 0:
                            Intent intent = new Intent(getContext(), CardDetailActivity.class);
                            intent.putExtra("id", ((NewStarListBean.DataBean.ListBean) obj).id);
                            intent.putExtra("nickname", ((NewStarListBean.DataBean.ListBean) obj).userName);
                            intent.putExtra("headImg", ((NewStarListBean.DataBean.ListBean) obj).headImg);
                            intent.putExtra("createDate", ((NewStarListBean.DataBean.ListBean) obj).createDate);
                            intent.putExtra("addV", ((NewStarListBean.DataBean.ListBean) obj).addV);
                            intent.putExtra("picture", ((NewStarListBean.DataBean.ListBean) obj).picture);
                            intent.putExtra("user", ((NewStarListBean.DataBean.ListBean) obj).userId);
                            // A null link or video is not equal to "", so it still passes this
                            // test and is put as a null extra.
                            if (!"".equals(((NewStarListBean.DataBean.ListBean) obj).link)) {
                                intent.putExtra("link", ((NewStarListBean.DataBean.ListBean) obj).link);
                            }
                            if (!"".equals(((NewStarListBean.DataBean.ListBean) obj).video)) {
                                intent.putExtra("video", ((NewStarListBean.DataBean.ListBean) obj).video);
                            }
                            startActivity(intent);
                            break;
                    }
                }
            });
        }

        // pageIndex is still 1 on the first load, so this reply replaces the list.
        getItemData(1, id);
    }

    private void findViews(View view) {
        gv_custom = (PullToRefreshGridView) view.findViewById(R.id.gv_custom);
        star_nothing = (TextView) view.findViewById(R.id.star_nothing);
    }

    private void init() {
        //获得当前系统语言
        language = Locale.getDefault().getLanguage();

        gv_custom.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void addListeners() {
        gv_custom.setOnRefreshListener(onRefreshGrid);
    }

    /**
     * Posts pageNo, a fixed pageSize of 10, the category id and memberId; the reply is parsed into
     * BaseData with list items of type NewStarListBean.DataBean.ListBean and handed to the two
     * listeners below.
     */
    private void getItemData(int pageNo, String id) {
        String url = URLs.GET_ITEM_LIST;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", 10 + "");
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> httpVolleyRequest = new HttpVolleyRequest<>(getMainActivity(), false);
        httpVolleyRequest.HttpVolleyRequestPost(url, params,
                BaseData.class, NewStarListBean.DataBean.ListBean.class,
                successListener(), errorListener());
    }

    /**
     * 联网请求listView数据
     */
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // Status "1" is success; any other status shows the server message, but only when
                // there is one and the fragment is still attached.
                if ("1".equals(response.status)) {

                    // A null list leaves the data and the view visibility as they were.
                    if (response.data.list != null) {
                        // The check reads the current pageIndex, not the page that was requested:
                        // after a pull-down (pageIndex 1) the reply replaces the list, and after
                        // pull-ups to page 3 it appends items 21–30 to the first 20.
                        if (pageIndex == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.data.list);
                        // The placeholder shows only when the whole list is empty, so an empty
                        // later page keeps the grid visible.
                        if (listData.size() == 0) {
                            star_nothing.setVisibility(View.VISIBLE);
                            gv_custom.setVisibility(View.GONE);
                        } else {
                            star_nothing.setVisibility(View.GONE);
                            gv_custom.setVisibility(View.VISIBLE);
                        }
                        //刷新数据
                        if (starListAdapter != null) {
                            starListAdapter.notifyDataSetChanged();
                        }
                        if (starSingleAdapter != null) {
                            starSingleAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (response.msg != null && getActivity() != null) {
                        Toast.makeText(getMainActivity(), response.msg, Toast.LENGTH_LONG).show();
                    }
                }
                //停止刷新
                gv_custom.onRefreshComplete();
            }
        };
    }


    /**
     * 联网异常时提示信息
     */
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast is skipped once the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
                // a failed pull-up is asked for again by the next one
                if (pageIndex > 1) {
                    // Example: a pull-up from page 2 sets pageIndex to 3, and if that request
                    // fails it drops back to 2, so the next pull-up asks for page 3 again.
                    pageIndex--;
                }
                gv_custom.onRefreshComplete();
            }
        };
    }

    // 上拉下拉的处理
    private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Reset before the request so that the success path clears the list instead of
            // appending to it.
            pageIndex = 1;
            getItemData(pageIndex, id);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Incremented before the request, so the number sent is the page wanted; the error
            // listener undoes this on failure.
            pageIndex++;
            getItemData(pageIndex, id);
        }
    };
}
