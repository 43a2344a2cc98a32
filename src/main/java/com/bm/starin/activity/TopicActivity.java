/*
 * Shows one category's page: a header with the category's images, name, counts and subscribe
 * button, and a grid of its posts in two tabs, cards (type "0") and comments (type "1"). The
 * category id comes from the "user" intent extra and the member id from the "user_info"
 * preferences, and both go into every request. getCategoryInner posts a page request, and
 * successListener uses the answer to fill the header and either replace the grid list (when
 * pageIndex is 1) or append to it. subscribe posts stype to the subscribe URL, and
 * successListener1 sets the follow label from the reply. Tab taps, pull-to-refresh and the
 * subscribe button reset or advance pageIndex before asking for a page.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.adapter.StarListAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.StarListBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.MGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{
    private TextView star_nickname,star_subscribe_number,star_card_number,card_name,star_follow,tv_card,tv_comment;
    private LinearLayout ll_card,ll_comment,c_card,c_comment;;
    private CircleImageView civ_customization;
    private ImageView iv_bg;
    private ImageView star_cancel;
    private RelativeLayout star_subscribe;
    private MGridView gv_custom;
    private List<StarListBean> listData;
    private StarListAdapter starListAdapter;
    private ImageView star_add_follow;
    /**
     * Tab sent as the request type: "0" for the card tab and "1" for the comment tab. onClick
     * switches it, and the pull handlers reuse whatever it holds.
     */
    private String type = "0";
    /**
     * Subscribe request type: "0" for the status query sent from init, then set to "1" by a tap on
     * the subscribe button and left at "1". successListener1 reloads the header only when it is
     * "1".
     */
    private String stype = "0";
    /**
     * Page last asked for. An answer that arrives while this is 1 replaces the grid list, and any
     * higher page appends. Pull up adds one, and every other trigger resets it to 1.
     */
    private int pageIndex=1;
    private PullToRefreshScrollView scrollView;

    private DisplayImageOptions displayImageOptions;
    private SharedPreferencesUtil spu = null;
    private String userId=null;
    private String categoryId=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView below, or the framework
        // throws. The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_topic);
        findViews();
        init();
        addListeners();

    }

    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public void findViews() {
        iv_bg=(ImageView) findViewById(R.id.iv_bg);
        star_cancel=(ImageView) findViewById(R.id.star_cancel);
        civ_customization=(CircleImageView) findViewById(R.id.civ_customization);

        star_nickname = (TextView) findViewById(R.id.star_nickname);
        star_subscribe_number=(TextView) findViewById(R.id.star_subscribe_number);
        star_card_number=(TextView) findViewById(R.id.star_card_number);

        star_subscribe=(RelativeLayout) findViewById(R.id.star_subscribe);

        ll_card=(LinearLayout) findViewById(R.id.ll_card);
        ll_comment=(LinearLayout) findViewById(R.id.ll_comment);
        gv_custom=(MGridView) findViewById(R.id.gv_custom);
        card_name = (TextView) findViewById(R.id.card_name);
        star_follow=(TextView) findViewById(R.id.star_follow);
        tv_card=(TextView) findViewById(R.id.tv_card);
        tv_comment=(TextView) findViewById(R.id.tv_comment);
        c_card=(LinearLayout) findViewById(R.id.c_card);
        c_comment=(LinearLayout) findViewById(R.id.c_comment);
        scrollView=(PullToRefreshScrollView) findViewById(R.id.scrollView);
        star_add_follow=(ImageView) findViewById(R.id.star_add_follow);
    }

@Override
public void init() {
    // Options for the cover image only: cached in memory and on disk, rotated by EXIF data and
    // shown without downscaling (ImageScaleType.NONE). The head image goes through the App's own
    // loader instead.
    displayImageOptions = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.NONE)
            .build();
    listData=new ArrayList<>();
    spu = new SharedPreferencesUtil(this, "user_info");
    // This reads the id that UserLoginActivity stores on a successful login, from the same
    // "user_info" file and key (again in onRestart). It is sent as memberId in both requests.
    userId = spu.getStringByKey("user_info_id");
    categoryId=getIntent().getStringExtra("user");
    // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh on
    // this activity.
    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
    civ_customization.setDefaultImage(true);
    civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);
    iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // With stype still "0", this only asks the server for the current subscription state so that
    // successListener1 can set the follow icon and label.
    if(!"".equals(userId)){
        subscribe(stype);
    }
    starListAdapter = new StarListAdapter(TopicActivity.this, listData);
    gv_custom.setAdapter(starListAdapter);
    // Only click type 0 is handled: it opens CardDetailActivity with the tapped post's fields,
    // leaving out the link and video extras when they equal the empty string. Other click types do
    // nothing.
    starListAdapter.setOnItemClickListener(new StarListAdapter.ItemClickListener() {
        @Override
        public void click(View v, int type, Object obj) {
            switch (type) {
                case 0:
                    Intent intent = new Intent(TopicActivity.this, CardDetailActivity.class);
                    intent.putExtra("id", ((StarListBean) obj).id);
                    intent.putExtra("nickname", ((StarListBean) obj).userName);
                    intent.putExtra("headImg", ((StarListBean) obj).headImg);
                    intent.putExtra("createDate", ((StarListBean) obj).createDate);
                    intent.putExtra("addV", ((StarListBean) obj).addV);
                    intent.putExtra("picture", ((StarListBean) obj).picture);
                    intent.putExtra("user", ((StarListBean) obj).userId);
                    intent.putStringArrayListExtra("slImgList", ((StarListBean) obj).slImgList);
                    intent.putStringArrayListExtra("ysImgList", ((StarListBean) obj).ysImgList);
                    if (!"".equals(((StarListBean) obj).link)) {
                        intent.putExtra("link", ((StarListBean) obj).link);
                    }
                    if (!"".equals(((StarListBean) obj).video)) {
                        intent.putExtra("video", ((StarListBean) obj).video);
                    }
                    startActivity(intent);
                    break;
            }
        }
    });
    // Loads page 1 of the card tab. It runs after the adapter is set because the response handler
    // calls notifyDataSetChanged on it.
    getCategoryInner(1,type);
}
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-read after returning from another screen, such as login, so that subscribe and the
        // page requests go out with the member.
        userId = spu.getStringByKey("user_info_id");
    }
    @Override
    public void addListeners() {
        scrollView.setOnRefreshListener(this);
        star_cancel.setOnClickListener(this);
        ll_card.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        star_subscribe.setOnClickListener(this);
    }
    //订阅类别发起请求
    private void subscribe(String type){
        String url = URLs.SUBSCRIBE;
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("memberId", userId);
        params.put("type", type);
        HttpVolleyRequest<BaseData> httpVolley = new HttpVolleyRequest<>(this,false);
        httpVolley.HttpVolleyRequestPost(url, params, BaseData.class, null,
                successListener1(), errorListener());

    }
    /**
     * Posts a request for 10 items of the given page and tab type. successListener decides between
     * replace and append from pageIndex, not from num, so callers set pageIndex first.
     */
    private void getCategoryInner(int num,String type){
        String url = URLs.CATEGORY_INNER;
        HashMap<String,String> params = new HashMap<>();
        params.put("pageNo",num+"");
        params.put("pageSize","10");
        params.put("categoryId", categoryId);
        params.put("memberId", userId);
        params.put("type", type);
        Log.e("===net===", "subscribe: categoryId="+ "" +",memberID="+userId+",type="+type);
        HttpVolleyRequest<BaseData> httpRequest = new HttpVolleyRequest<>(this,false);
        httpRequest.HttpVolleyRequestPost(url,params,BaseData.class,StarListBean.class,successListener(),errorListener());

    }
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(BaseData response) {
                // Status "1" is success. Any other status shows the server message, if one came,
                // and leaves the screen unchanged.
                if("1".equals(response.status)){
                    civ_customization.setImageUrl(response.data.category.headImg,App.getInstance().mImageLoader);
                    Log.e("===TopImg===", "onResponse: "+response.data.category.cover );
                    // A null cover falls back to the bundled category background.
                    if(response.data.category.cover!=null){
                        ImageLoader.getInstance().displayImage(response.data.category.cover, iv_bg,displayImageOptions);

                    }else {
                        iv_bg.setImageResource(R.mipmap.star_category_bg);
                    }
                    star_nickname.setText(response.data.category.userName);
                    star_subscribe_number.setText(response.data.category.subscribeCount);
                    star_card_number.setText(response.data.category.postCount);
                    card_name.setText("# "+response.data.category.cnname);
                    // sStatus "1" means subscribed: the add icon hides and the button gets the
                    // resubscribe background. Otherwise the icon and the plain subscribe
                    // background come back. getDrawable(int) needs API 21, hence the RequiresApi
                    // mark.
                    if("1".equals(response.data.category.sStatus)){
                        star_add_follow .setVisibility(View.GONE);
                        star_follow.setText(R.string.subscribed);
                        Drawable drawable = getDrawable(R.drawable.star_resubscribe);
                        star_subscribe.setBackgroundDrawable(drawable);
                    }else{
                        star_add_follow .setVisibility(View.VISIBLE);
                        star_follow.setText(R.string.subscribe);
                        Drawable drawable = getDrawable(R.drawable.star_topic);
                        star_subscribe.setBackgroundDrawable(drawable);
                    }
                    // Example: a pull up from page 1 sets pageIndex to 2, so page 2's posts are
                    // added after the first 10. A pull down sets it back to 1, and the next answer
                    // clears the list first. A null list leaves the grid unchanged.
                    if(response.data.list!=null){
                        if (pageIndex == 1) {
                            listData.clear();
                        }
                        listData.addAll(response.data.list);
                        starListAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(response.msg!=null){
                        Toast.makeText(TopicActivity.this, response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }
    private Response.Listener<BaseData> successListener1() {
        return new Response.Listener<BaseData>() {

            @Override
            public void onResponse(BaseData response) {
                if("1".equals(response.status)){
                    // Unlike the page listener, this sets only the icon and label. The button
                    // background comes from a page answer, either an earlier one or the reload
                    // below.
                    if("1".equals(response.data.sStatus)){
                            star_add_follow.setVisibility(View.GONE);
                            star_follow.setText(R.string.subscribed);


                    }else {
                        star_add_follow.setVisibility(View.VISIBLE);
                        star_follow.setText(R.string.subscribe);
                    }
                    // After a tap (stype "1") the header is read again once the server holds the
                    // subscription: the reload sent with the tap may have been answered before it.
                    // The status asked at start changes nothing, and init loads page 1 already.
                    if ("1".equals(stype)) {
                        getCategoryInner(1,type);
                    }
                }else {
                    if(response.msg!=null){
                    showToast(response.msg);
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
                // One listener serves both requests, so any network failure shows the same generic
                // message.
                showToast(R.string.request_error);
            }
        };
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.star_cancel:
                finish();
                break;
            case R.id.ll_card:
                // The selected tab gets the viewfinder_mask color and a visible underline
                // container. The other tab turns black, and its container is hidden but still
                // takes up space.
                tv_card.setTextColor(getResources().getColor(R.color.viewfinder_mask));
                tv_comment.setTextColor(getResources().getColor(R.color.black));
                c_card.setVisibility(View.VISIBLE);
                c_comment.setVisibility(View.INVISIBLE);
                type="0";
                pageIndex=1;
                getCategoryInner(1,type);
                break;
            case R.id.ll_comment:
                tv_card.setTextColor(getResources().getColor(R.color.black));
                tv_comment.setTextColor(getResources().getColor(R.color.viewfinder_mask));
                c_card.setVisibility(View.INVISIBLE);
                c_comment.setVisibility(View.VISIBLE);
                type="1";
                pageIndex=1;
                getCategoryInner(1,type);
                break;
            case R.id.star_subscribe:
                stype = "1";//发起订阅状态的请求
                // Without a stored member id, the login screen opens instead. onRestart reads the
                // id again when the user comes back, but nothing subscribes until the button is
                // tapped again.
                if (!TextUtils.isEmpty(userId)) {
                    subscribe(stype);
                }else {
                    Intent intent = new Intent(TopicActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                }
                // switch back to the card tab and reload its first page
                tv_card.setTextColor(getResources().getColor(R.color.viewfinder_mask));
                tv_comment.setTextColor(getResources().getColor(R.color.black));
                c_card.setVisibility(View.VISIBLE);
                c_comment.setVisibility(View.INVISIBLE);
                type="0";
                pageIndex=1;
                getCategoryInner(1,type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The refresh indicator closes right away, before the request is sent, not when the answer
        // arrives.
        scrollView.onRefreshComplete();
        pageIndex=1;
        getCategoryInner(1,type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        scrollView.onRefreshComplete();
        // Example: after two pulls up from a fresh start, pageIndex is 3, so page 3 is requested
        // and its answer is appended.
        pageIndex=pageIndex+1;
        getCategoryInner(pageIndex,type);

    }
}
