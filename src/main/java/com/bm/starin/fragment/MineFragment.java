/*
 * Builds one tab of the member's own post list and keeps it in step with the server. onCreateView
 * reads the stored member id, works out the request type from the fragment tag, wires the
 * adapter's clicks to share, detail or poster screens, and starts the first load. Both pull
 * listeners set pageIndex and call getData. The response callback reads pageIndex when the answer
 * arrives, so page 1 replaces listData and later pages append to it. listData is the same list the
 * adapter draws, so each change is followed by notifyDataSetChanged.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.adapter.MyParticipationAdapter;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.utils.ShareUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One tab of the member's own posts (getMyItemList1.htm), 10 a page: pulling down reloads page 1,
 * pulling up appends the next. The hosts add it under the tag "MineManagement" plus the tab
 * number (1 to 4), and the tab asks for type tab - 1 (0 收藏, 1 发布, 2 点赞, 3 评论).
 */
public class MineFragment extends Fragment {

    private PullToRefreshListView star_lv;
    private MyParticipationAdapter adapter;
    /**
     * The adapter holds this same list object, so getData must change it in place (clear/addAll)
     * rather than assign a new list.
     */
    private List<NewStarListBean.DataBean.ListBean> listData = new ArrayList<>();
    private String userId;
    private String type;
    /**
     * One-based page number. It is set before each request and read again when the response
     * arrives.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        star_lv = (PullToRefreshListView) view.findViewById(R.id.star_lv);
        // The placeholder view shows whenever the adapter has no rows, such as when a tab has no
        // posts or the first page has not arrived yet.
        star_lv.setEmptyView(view.findViewById(R.id.star_nothing));
        // BOTH turns on pull-down and pull-up, so both OnRefreshListener2 callbacks below can
        // fire.
        star_lv.setMode(PullToRefreshBase.Mode.BOTH);
        // A logged-out member has no saved id, so userId is "" and that empty string goes out as
        // memberId.
        userId = new SharedPreferencesUtil(getActivity(), "user_info").getStringByKey("user_info_id");
        // Added without a tag (MineActivity's "id" 1), the fragment shows every type.
        String tag = getTag();
        // The char subtraction gives an int. For example, "MineManagement3" ends in '3', and '3' -
        // '1' = 2, so type is "2". The tag must end in a digit from 1 to 4.
        type = tag == null ? "0" : String.valueOf(tag.charAt(tag.length() - 1) - '1');
        adapter = new MyParticipationAdapter(getActivity(), listData);
        adapter.setMyViewClick(new MyParticipationAdapter.MyViewClick() {
            @Override
            public void viewClick(int which, NewStarListBean.DataBean.ListBean data) {
                // The adapter passes which as 0 for share, 1 for the post body and 2 for the
                // poster's avatar or name. Any other value does nothing.
                switch (which) {
                    case 0:// 分享
                        // The shared link is ROOT_URL + "postShare.htm?id=" + the post id. The
                        // post text and first picture go with it.
                        new ShareUtils().showShare(getActivity(), data.content, data.picture, URLs.ROOT_URL + "postShare.htm?id=" + data.id);
                        break;
                    case 1:// 帖子详情
                        Intent intent = new Intent(getActivity(), CardDetailActivity.class);
                        intent.putExtra("id", data.id);
                        intent.putExtra("nickname", data.userName);
                        intent.putExtra("headImg", data.headImg);
                        intent.putExtra("createDate", data.createDate);
                        intent.putExtra("addV", data.addV);
                        intent.putExtra("picture", data.picture);
                        intent.putExtra("user", data.userId);
                        intent.putStringArrayListExtra("slImgList", data.slImgList);
                        intent.putStringArrayListExtra("ysImgList", data.ysImgList);
                        // An empty link or video is left out of the extras, so the detail screen
                        // sees no such key.
                        if (!"".equals(data.link)) {
                            intent.putExtra("link", data.link);
                        }
                        if (!"".equals(data.video)) {
                            intent.putExtra("video", data.video);
                        }
                        // A sticky event stays held after it is posted, so the category map is
                        // still there when CardDetailActivity registers after startActivity.
                        EventBus.getDefault().postSticky(data.categoryMap);
                        startActivity(intent);
                        break;
                    case 2:// 发帖人的个人中心
                        Intent intent1 = new Intent(getActivity(), OtherPersonalActivity.class);
                        intent1.putExtra("user", data.userId);
                        startActivity(intent1);
                        break;
                }
            }
        });
        star_lv.setAdapter(adapter);
        star_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to 1 makes onResponse clear the list before it adds the fresh first
                // page.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is bumped before the request. A failed load does not undo the bump, so
                // the next pull asks for the page after it.
                pageIndex++;
                getData();
            }
        });
        // First load, made with whatever pageIndex holds (1 on a new fragment).
        getData();
        return view;
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The server takes the page as a string. Together with pageSize 10, page 3 means rows 21
        // to 30.
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        params.put("memberId", userId);
        params.put("type", type);
        OkHttpUtils.post().url(URLs.GET_ALL_ITEM).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks end the refresh; otherwise the pull indicator would keep
                // spinning.
                star_lv.onRefreshComplete();
                // getActivity() is null once the fragment is detached, so the toast is skipped for
                // a late answer.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                // onRefreshComplete runs before parsing, so the indicator stops even if the body
                // fails to parse.
                star_lv.onRefreshComplete();
                NewStarListBean bean = new Gson().fromJson(response, NewStarListBean.class);
                if (1 == bean.getStatus()) {
                    // Page 1 replaces the rows; any later page appends after them.
                    if (pageIndex == 1) {
                        listData.clear();
                    }
                    // A success with a null list adds nothing but still refreshes the view.
                    if (bean.getData().getList() != null) {
                        listData.addAll(bean.getData().getList());
                    }
                    adapter.notifyDataSetChanged();
                } else if (bean.getMsg() != null && getActivity() != null) {
                    Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
