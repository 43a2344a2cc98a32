/*
 * Lists the signed-in user's messages in a pull-to-refresh grid, ten per page, and opens the
 * related post's detail screen when an item is tapped. The user id is read from the "user_info"
 * preferences in init and again in onStart; when there is no id, the grid is hidden and a
 * placeholder text is shown. getData posts the page request with OkHttpUtils and parses the string
 * reply into NewMessageBean with Gson. The reply clears listData for page 1 and appends to it
 * otherwise, then the adapter bound to that list is notified. pageIndex is shared: the refresh
 * listener sets or advances it, and the callbacks read it or step it back on error.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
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
import com.bm.starin.adapter.NewsListAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.NewMessageBean;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：消息界面
 */
public class NewsFragment extends BaseFragment {


    @BindView(R.id.gv_custom)
    PullToRefreshGridView gv_custom;
    @BindView(R.id.news_defalut_tv)
    TextView news_defalut_tv;
    private DialogHelper mDialogHelper;

    private SharedPreferencesUtil spu;
    private String userId;
    private NewsListAdapter newsListAdapter;
    private int pageIndex = 1;
    /**
     * Created with the fragment and handed to the adapter in init, so the adapter and the response
     * handlers share one list; it is cleared and refilled in place and never reassigned.
     */
    private List<NewMessageBean.DataBean.MessageListBean> listData = new ArrayList<>();
    /**
     * After each successful load it holds the post of the last item; the click handler uses its
     * own local variable of the same name instead.
     */
    private NewMessageBean.DataBean.MessageListBean.PostBean postBeans;


    @Override
    protected int setContentView() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        init();
        addListeners();

    }

    /**
     * Left empty, because loading is started from init and onStart.
     */
    @Override
    protected void lazyLoad() {

    }

    public void init() {
        gv_custom.setMode(PullToRefreshBase.Mode.BOTH);
        // Reads the id stored under "user_info_id"; a null or empty value is treated as signed out
        // below.
        spu = new SharedPreferencesUtil(getMainActivity(), "user_info");
        userId = spu.getStringByKey("user_info_id");
        newsListAdapter = new NewsListAdapter(getMainActivity(), listData);
        gv_custom.setAdapter(newsListAdapter);
        newsListAdapter.setOnItemClickListener(new NewsListAdapter.ItemClickListener() {
            @Override
            public void click(View v, int type, Object tag, int position) {
                // The post is looked up by position in listData rather than taken from the tag
                // argument, so position must index the same list the adapter shows.
                NewMessageBean.DataBean.MessageListBean.PostBean postBeans = listData.get(position).post;
                switch (type) {
                    case 0:
                        Intent intent = new Intent(getActivity(), CardDetailActivity.class);
                        intent.putExtra("id", postBeans.id);
                        intent.putExtra("nickname", postBeans.userName);
                        intent.putExtra("headImg", postBeans.headImg);
                        intent.putExtra("createDate", postBeans.createDate);
                        intent.putExtra("addV", postBeans.addV);
                        intent.putExtra("picture", postBeans.picture);
                        intent.putExtra("user", postBeans.userId);
                        // Both image lists are passed as string array lists, alongside the single
                        // picture extra.
                        intent.putStringArrayListExtra("slImgList", postBeans.slImgList);
                        intent.putStringArrayListExtra("ysImgList", postBeans.ysImgList);
                        // A null link or video is not equal to "", so it is still put as a null
                        // extra.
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
        // Only a signed-in user triggers the first page load; otherwise no request is made and
        // only the placeholder text is shown.
        if (userId != null && !userId.equals("")) {
            gv_custom.setVisibility(View.VISIBLE);
            news_defalut_tv.setVisibility(View.GONE);
            getData(1);
        } else {
            gv_custom.setVisibility(View.GONE);
            news_defalut_tv.setVisibility(View.VISIBLE);
        }


    }

    public void addListeners() {
        gv_custom.setOnRefreshListener(onRefreshGrid);
    }


    // 上拉下拉的处理
    private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Back to page 1, so that the reply clears the list before adding to it.
            pageIndex = 1;
            getData(pageIndex);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Advanced before the request; onError sets it back to pageNo - 1 if the call fails.
            pageIndex++;
            getData(pageIndex);
        }
    };


    /**
     * pageNo is final so that the error callback can use the page actually requested, while the
     * success path reads the shared pageIndex; the connect, read and write timeouts are each 30
     * seconds.
     */
    private void getData(final int pageNo) {
        String url = URLs.GET_NEW_MESSAGE;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", 10 + "");
        params.put("memberId", userId);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .connTimeOut(30 * 1000L)
                .readTimeOut(30 * 1000L)
                .writeTimeOut(30 * 1000L)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("===messageJsonerror===", "onError: " + e.toString());
                        gv_custom.onRefreshComplete();
                        // the failed page is asked for again by the next pull-up
                        if (pageNo > 1) {
                            // Example: a pull-up to page 4 that fails leaves pageIndex at 3.
                            pageIndex = pageNo - 1;
                        }
                        Toast.makeText(getMainActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body skips parsing and only stops the refresh below.
                        if (response!=null){
                            Log.e("===messageJson===", "onResponse: "+response);
                            Gson gson = new Gson();
                            NewMessageBean messageBean = gson.fromJson(response, NewMessageBean.class);

                            // Status "1" means success: page 1 replaces the list, later pages
                            // append, and a null messageList leaves the list untouched.
                            if ("1".equals(messageBean.status)) {
                                if (messageBean.data.messageList != null) {
                                    // This reads pageIndex at reply time, not pageNo, so a
                                    // pull-down made before a pending page-2 reply arrives makes
                                    // that reply replace the list.
                                    if (pageIndex == 1) {
                                        listData.clear();
                                    }
                                    listData.addAll(messageBean.data.messageList);
                                    // When the loop ends, postBeans points at the post of the last
                                    // item in the list.
                                    for (int i = 0; i < listData.size(); i++) {
                                        postBeans = listData.get(i).post;
                                    }

                                    newsListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-success status is logged and shown as a toast only when
                                // the server sent a message.
                                if (messageBean.msg != null) {
                                    Log.e("===messageJson===", "onResponse: "+messageBean.msg);
                                    Toast.makeText(getMainActivity(), messageBean.msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        //停止刷新
                        gv_custom.onRefreshComplete();

                    }
                });



    }


    /**
     * 联网请求listView数据
     */
    private Response.Listener<BaseData> successListener() {
        // Applies the same replace-or-append handling as the success branch of getData to a
        // BaseData reply, and calls onRefreshComplete only inside the non-null list case.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {

                if ("1".equals(response.status)) {

                    if (response.data.messageList != null) {
                        if (pageIndex == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.data.messageList);
                        for (int i = 0; i < listData.size(); i++) {
                            postBeans = listData.get(i).post;
                        }
                        //刷新数据
                        newsListAdapter.notifyDataSetChanged();
                        //停止刷新
                        gv_custom.onRefreshComplete();
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(getMainActivity(), response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

    /**
     * 联网异常时提示信息
     */
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        // Only shows the request-error toast; it neither stops the refresh nor adjusts pageIndex.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getMainActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Re-reads the stored user id on every start, so a change to it while the fragment was stopped
     * switches between list and placeholder; with an id present page 1 is requested again, and
     * replaces the list.
     */
    @Override
    public void onStart() {
        super.onStart();
        spu = new SharedPreferencesUtil(getMainActivity(), "user_info");
        userId = spu.getStringByKey("user_info_id");
        if (userId != null && !userId.equals("")) {
            gv_custom.setVisibility(View.VISIBLE);
            news_defalut_tv.setVisibility(View.GONE);
            // pageIndex is reset as well, so a later pull-up continues from page 2 rather than
            // from the page reached before.
            pageIndex = 1;
            getData(1);
        } else {
            gv_custom.setVisibility(View.GONE);
            news_defalut_tv.setVisibility(View.VISIBLE);
        }

    }
}
