/*
 * Shows one category's posts from the server as a pull-to-refresh list, loading them 15 at a time
 * with an OkHttp post and parsing each response with Gson into NewStarListBean. lazyLoad runs
 * init, then addListeners, then the first page load. That order matters because getItemData needs
 * the dialog helper, the list, userId and cancelTag that init sets up. Pulling down reloads page 1
 * and pulling up asks for the next page. Once the list holds items, each request also sends the
 * createDate of the last item. Item clicks go to a profile, a share sheet, a post detail screen or
 * the target named by the item's jumpPoint code.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bm.starin.R;
import com.bm.starin.activity.CardDetailActivity;
import com.bm.starin.activity.GoodsDetailsActivity;
import com.bm.starin.activity.OtherPersonalActivity;
import com.bm.starin.activity.TopicActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.activity.WebViewActiviy;
import com.bm.starin.adapter.StarListAdapter;
import com.bm.starin.adapter.StarSingleAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.CategoryBeans;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.bean.UpHomePageDataBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.ShareUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.MyToast;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The lint check is suppressed because of the argument constructor. When Android recreates this
 * fragment it uses the no-argument constructor, so listType and fName fall back to 1 and null; the
 * id comes back from the arguments.
 */
@SuppressLint("ValidFragment")
public class HomeOtherFragment extends BaseFragment {

    /**
     * Filled in by HomeOtherFragment_ViewBinding; init switches it to pull in both directions.
     */
    @BindView(R.id.gv_custom)
    PullToRefreshListView gv_custom;
    /**
     * Shown in place of the list whenever a successful load leaves listData empty.
     */
    @BindView(R.id.star_nothing)
    TextView star_nothing;

    private StarListAdapter starListAdapter;
    private StarSingleAdapter starSingleAdapter;
    /**
     * The one list handed to StarSingleAdapter in init. Responses clear and add to this same
     * object and then notify that adapter.
     */
    private List<NewStarListBean.DataBean.ListBean> listData;
    /**
     * Page the next response belongs to. When it is 1, a successful response replaces the list
     * instead of appending to it.
     */
    private int pageIndex = 1;
    private String language = "";
    private SharedPreferencesUtil spu = null;
    private String userId = "";
    /**
     * createDate of the last item in listData. getItemData sends it only when the list is not
     * empty.
     */
    private String timestamp = "";
    /**
     * Category id sent as the "id" parameter of every list request.
     */
    private String id = "";
    private int listType = 1;
    private boolean cancelFlag = true;
    private DialogHelper mDialogHelper;
    private OkHttpUtils instance;
    private CategoryBeans categoryBean;
    private String intentData;
    private String fName;
    /**
     * Tag put on every list request, so cancelRequest can cancel them together.
     */
    private String cancelTag;

    /**
     * Used when Android recreates the fragment; init then reads id back from the arguments.
     */
    public HomeOtherFragment() {
    }

    /**
     * This is the only place listType and fName are set; id is also read back from the arguments
     * in init. cancelTag is built from id, so each category's requests share one tag, e.g. id "7"
     * gives "fragment7".
     */
    @SuppressLint("ValidFragment")
    public HomeOtherFragment(String id, int listType, String fName) {
        this.id = id;
        this.listType = listType;
        this.fName = fName;
        cancelTag = "fragment" + this.id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
        Log.e("===cancelTag===", "HomeOtherFragment: " + cancelTag);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int setContentView() {
        // The binding class looks up gv_custom and star_nothing as required views, so this layout
        // must contain both ids.
        return R.layout.fragment_home_recommend;

    }

    /**
     * Last parsed list response, overwritten by each onResponse in getItemData.
     */
    private NewStarListBean baseData;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Opens the screen matching a jumpPoint code from "1" to "5", building a new Intent in each
     * case, so the intent argument is ignored. Any other code does nothing. The caller handles "0"
     * itself.
     */
    public void jumpPoint(String point, Intent intent, NewStarListBean.DataBean.ListBean slb) {
        switch (point) {
            case "1":
                // read again: a login since the list was loaded counts
                userId = spu.getStringByKey("user_info_id");
                if (userId == null || userId.equals("")) {
                    startActivity(new Intent(getContext(), UserLoginActivity.class));
                } else {
                    intent = new Intent(getContext(), OtherPersonalActivity.class);
                    intent.putExtra("user", slb.userId);
                    startActivity(intent);
                }
                break;
            case "2":
                // Codes "2" and "5" both open WebViewActiviy with the item's jumpLink under the
                // key "jumpLike"; only the "flag" extra differs.
                intent = new Intent(getContext(), WebViewActiviy.class);
                intent.putExtra("jumpLike", slb.jumpLink);
                intent.putExtra("flag", "H5");
                startActivity(intent);
                break;
            case "3":
                // Code "3" reads every detail from slb.goods, so it needs goods filled in.
                intent = new Intent(getContext(), GoodsDetailsActivity.class);
                intent.putExtra("itemName", slb.goods.itemName);
                // intValue drops any fraction, so a price of 12.9 is passed as "12".
                intent.putExtra("prc", String.valueOf(slb.goods.prc.intValue()));
                intent.putExtra("story", slb.goods.story);
                intent.putStringArrayListExtra("picList", slb.goods.picsList);
                intent.putExtra("id", String.valueOf(slb.goods.id));
                intent.putExtra("cover", slb.goods.cover);
                startActivity(intent);
                break;
            case "4":
                intent = new Intent(getContext(), TopicActivity.class);
                // Appending "" turns jumpId into a string whatever its type.
                intent.putExtra("user", slb.jumpId + "");
                startActivity(intent);
                break;
            case "5":
                intent = new Intent(getContext(), WebViewActiviy.class);
                intent.putExtra("jumpLike", slb.jumpLink);
                intent.putExtra("flag", "WAILIAN");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void lazyLoad() {

        // init must run first: getItemData uses mDialogHelper, listData and userId, which init
        // creates.
        init();
        addListeners();
        getItemData(1, id);
    }

    /**
     * Cancels every OkHttp request tagged with cancelTag, on a new thread. instance is set only in
     * init, so this needs lazyLoad to have run.
     */
    public void cancelRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //取消这个http请求
                instance.cancelTag(cancelTag);
            }
        }).start();

    }

    public void changeCancelFlag() {
        // cancelFlag starts true, and this is the only shown code that changes it.
        this.cancelFlag = false;
    }

    private void init() {
        // After recreation the fields are at their defaults, so id and cancelTag are rebuilt from
        // the arguments here.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            cancelTag = "fragment" + id;
        }
        mDialogHelper = new DialogHelper(getMainActivity());
        instance = OkHttpUtils.getInstance();
        language = Locale.getDefault().getLanguage();
        spu = new SharedPreferencesUtil(getMainActivity(), "user_info");
        // Read once per load; it becomes the memberId of every later request until the fragment
        // loads again.
        userId = spu.getStringByKey("user_info_id");
        // BOTH turns on pull-down (reload) and pull-up (next page).
        gv_custom.setMode(PullToRefreshBase.Mode.BOTH);
        this.listData = new ArrayList<>();
        starSingleAdapter = new StarSingleAdapter(getMainActivity(), listData);
        gv_custom.setAdapter(starSingleAdapter);
        // Click type 1 opens the poster's profile and type 2 shares the post. Any other type goes
        // by the item's jumpPoint, and only type 0 with jumpPoint "0" opens CardDetailActivity.
        starSingleAdapter.setOnItemClickListener(new StarSingleAdapter.ItemClickListener() {
            @Override
            public void click(View v, int type, Object obj) {
                if (type == 1) {
                    Intent intent = new Intent(getContext(), OtherPersonalActivity.class);
                    intent.putExtra("user", ((NewStarListBean.DataBean.ListBean) obj).userId);
                    startActivity(intent);
                } else if (type == 2) {
                    NewStarListBean.DataBean.ListBean lb = (NewStarListBean.DataBean.ListBean) obj;
                    // Shares the content with the first original image and a share page URL. For
                    // post id 42 the URL is ROOT_URL + "postShare.htm?id=42". ysImgList must have
                    // at least one entry.
                    showShare(lb.content, lb.ysImgList.get(0), URLs.ROOT_URL + "postShare.htm?id=" + lb.id, lb.id);
                } else {
                    NewStarListBean.DataBean.ListBean slb = (NewStarListBean.DataBean.ListBean) obj;
                    String jumpPoint = slb.jumpPoint;
                    // jumpPoint must be non-null here, since equals is called on it.
                    if (jumpPoint.equals("0")) {
                        Intent intent = null;
                        switch (type) {
                            case 0:
                                intent = new Intent(getContext(), CardDetailActivity.class);
                                intent.putExtra("id", ((NewStarListBean.DataBean.ListBean) obj).id);
                                intent.putExtra("nickname", ((NewStarListBean.DataBean.ListBean) obj).userName);
                                intent.putExtra("headImg", ((NewStarListBean.DataBean.ListBean) obj).headImg);
                                intent.putExtra("createDate", ((NewStarListBean.DataBean.ListBean) obj).createDate);
                                intent.putExtra("addV", ((NewStarListBean.DataBean.ListBean) obj).addV);
                                intent.putExtra("picture", ((NewStarListBean.DataBean.ListBean) obj).picture);
                                intent.putExtra("user", ((NewStarListBean.DataBean.ListBean) obj).userId);
                                intent.putStringArrayListExtra("slImgList", ((NewStarListBean.DataBean.ListBean) obj).slImgList);
                                intent.putStringArrayListExtra("ysImgList", ((NewStarListBean.DataBean.ListBean) obj).ysImgList);
                                // Only an empty string is skipped: a null link or video fails the
                                // "" check and is still put as an extra.
                                if (!"".equals(((NewStarListBean.DataBean.ListBean) obj).link)) {
                                    intent.putExtra("link", ((NewStarListBean.DataBean.ListBean) obj).link);
                                }
                                if (!"".equals(((NewStarListBean.DataBean.ListBean) obj).video)) {
                                    intent.putExtra("video", ((NewStarListBean.DataBean.ListBean) obj).video);
                                }
                                // Posted sticky before the activity starts, so a subscriber that
                                // registers after this call still receives the latest categoryMap.
                                EventBus.getDefault().postSticky(((NewStarListBean.DataBean.ListBean) obj).categoryMap);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    } else {
                        jumpPoint(jumpPoint, null, slb);
                    }
                }
            }
        });


    }

    /**
     * ShareUtils opens the share UI for the given text, image and URL. The listener answers each
     * outcome with a short toast for success, failure or cancel.
     */
    private void showShare(String text, String img, String url, String postId) {
        ShareUtils shareUtils = new ShareUtils();
        shareUtils.showShare(getActivity(), text, img, url);
        shareUtils.setListener(new ShareUtils.shareListener() {
            @Override
            public void onComplete() {
                Toast.makeText(getActivity(), R.string.star_sharing_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(getActivity(), R.string.star_sharing_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), R.string.star_share_cancellation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addListeners() {
        // Pull-to-refresh callbacks are wired only here, after init has created the list and
        // adapter.
        gv_custom.setOnRefreshListener(onRefreshGrid);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Setting the page back to 1 makes the coming response clear the list instead of
            // appending.
            pageIndex = 1;
            getItemData(1, id);
            // The sticky event carries true and this fragment's name, and it is kept for
            // subscribers that register later.
            EventBus.getDefault().postSticky(new UpHomePageDataBean(true, "HomeOtherFragment"));
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pageIndex is advanced before the response arrives. A failed request sets it back, so
            // the next pull-up asks for the same page.
            pageIndex = pageIndex + 1;
            getItemData(pageIndex, id);
        }
    };

    /**
     * Posts pageNo, pageSize 15, id and memberId, plus timestamp when the list is non-empty. So
     * after 15 items are loaded, even a pull-down reload sends the 15th item's createDate. The
     * response handlers decide whether to clear by the pageIndex field, not by num.
     */
    private void getItemData(int num, String id) {
        mDialogHelper.startProgressDialog();
        String url = URLs.GET_ITEM_LIST;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "" + num);
        params.put("pageSize", "15");
        params.put("id", id);
        params.put("memberId", userId);
        Log.e("===timestampparems===", "getItemData: " + userId);
        if (listData.size() > 0) {
            Log.e("===timestampparems===", "getItemData: ");
            params.put("timestamp", timestamp);
        }
        Log.e("===cancelTag1===", "HomeOtherFragment: " + cancelTag);
        // The request carries cancelTag and gets 30-second connect, read and write timeouts.
        OkHttpUtils.post().url(url).params(params).tag(cancelTag).build().connTimeOut(30000).readTimeOut(30000).writeTimeOut(30000).execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {

                mDialogHelper.stopProgressDialog();
                Log.e("===homeohterfragment===", "onError:aaa " + e.toString());
                Log.e("===fragmentname1===", "onError:fName " + fName);
                // Undoes the pull-up advance: a failed request for page 3 leaves pageIndex at 2.
                // Page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                gv_custom.onRefreshComplete();
                // The toast is shown only while the fragment still has an activity.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                mDialogHelper.stopProgressDialog();
                Gson gson = new Gson();
                baseData = gson.fromJson(response, NewStarListBean.class);
                // intentData keeps the raw JSON of the last successful transfer.
                intentData = response;
                if (1 == baseData.getStatus()) {
                    Log.e("==homeotherfragment1===", "onResponse: " + response);
                    Log.e("===fragmentname===", "onResponse:fName " + fName);
                    gson.toJson(baseData);
                    // A null list leaves listData, timestamp and both views as they were.
                    if (baseData.getData().getList() != null) {
                        // Uses the field pageIndex: after a pull-down it is 1 and the old items
                        // are dropped. After a pull-up to page 2 the new items are appended.
                        if (pageIndex == 1) {
                            listData.clear();
                        }
                        List<NewStarListBean.DataBean.ListBean> list = baseData.getData().getList();
                        listData.addAll(list);
                        if (listData.size() > 0) {
                            Log.e("===timestamp===", "onResponse: " + listData.get(listData.size() - 1).createDate);
                            // The last item's createDate becomes the timestamp for the next
                            // request. If 30 items are loaded, it comes from item 30.
                            timestamp = listData.get(listData.size() - 1).createDate;
                        }
                        // Switches between the empty text and the list, so exactly one of the two
                        // is visible after a successful load.
                        if (listData.size() == 0) {
                            star_nothing.setVisibility(View.VISIBLE);
                            gv_custom.setVisibility(View.GONE);
                        } else {
                            star_nothing.setVisibility(View.GONE);
                            gv_custom.setVisibility(View.VISIBLE);
                        }
                        if (starSingleAdapter != null) {
                            starSingleAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A status other than 1 shows the server message, if there is one, while
                    // the fragment is still in its activity.
                    if (baseData.getMsg() != null && getActivity() != null) {
                        Log.e("==homeotherfragment2===", "onResponse: " + baseData.getMsg());
                        Toast.makeText(getMainActivity(), baseData.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
                // Ends the pull-to-refresh animation whatever the answer holds.
                gv_custom.onRefreshComplete();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reports a share to SHARE_ITEM through Volley, with the post id, memberId and the share
     * channel as "medium". Success goes to successListener1 and failure to errorListener.
     */
    private void shareItem(String content, String postId) {
        id = postId;
        String url = URLs.SHARE_ITEM;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("memberId", userId);
        params.put("medium", content);//分享途径
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(getMainActivity(), false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener1(), errorListener());
    }

    /**
     * Volley version of the list handling: status must be the string "1". The new list is
     * appended, or replaces the list on page 1, the empty view is toggled, and the refresh
     * animation is ended.
     */
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {

                if ("1".equals(response.status)) {
                    if (response.data.list != null) {
                        if (pageIndex == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.data.list);
                        Gson gson = new Gson();
                        String s = gson.toJson(response);
                        Log.e("===homejson===", "onResponse:s= " + s);
                        if (listData.size() == 0) {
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
                        gv_custom.onRefreshComplete();
                        // Scrolls the list up 20 pixels over 10 ms after the refresh completes.
                        gv_custom.getRefreshableView().smoothScrollBy(-20, 10);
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
     * Handles the share report: on status "1" shows an animated toast with the bonus points for
     * 1500 ms, otherwise any server message in a short toast.
     */
    private Response.Listener<BaseData> successListener1() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {

                if ("1".equals(response.status)) {
                    // The toast shows only for a real bonus: "5" shows it, while "" or "0" skips
                    // it.
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        MyToast.makeTextAnim(getMainActivity(), R.string.share, response.data.bonusPoint, R.layout.toast,
                                1500, R.style.Lite_Animation_Toast).show();
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(getMainActivity(), response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
            }
        };
    }


}
