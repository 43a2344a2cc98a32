/*
 * Shows the web page named by the "jumpLike" extra and turns links carrying app: markers into
 * native screens. shouldOverrideUrlLoading checks "app:othersid" for every user. For any other URL
 * it opens login when no user id is stored; otherwise it matches the goods, invite, post, exchange
 * and earn markers in that order. Goods and profile links post the id from the link with
 * OkHttpUtils, parse the JSON reply with Gson, and open the details screen when status is 1.
 * userId is read in init and again in onRestart, so a login done from the opened login screen
 * counts once the user comes back.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.starin.R;
import com.bm.starin.bean.GoodsInfoBean;
import com.bm.starin.bean.OtherPersonBean;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.WebViewUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class WebViewActiviy extends BaseActivity {
    private WebView star_web;

    private ImageView star_cancel;
    private SharedPreferencesUtil spu;
    /**
     * Overwritten by init before any link can be followed.
     */
    private String userId="";
    private String jumpLike;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViews();  //查找控件
        init();  //初始化
    }

    /**
     * 查找控件
     */
    @Override
    public void findViews() {
        star_web = (WebView) findViewById(R.id.star_webview);
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 页面初始化
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public void init() {
        spu = new SharedPreferencesUtil(WebViewActiviy.this, "user_info");
        userId = spu.getStringByKey("user_info_id");
        Intent intent = getIntent();
        // Either extra may be missing, which leaves jumpLike or flag null.
        if (intent != null) {
            jumpLike = intent.getStringExtra("jumpLike");
            Log.e("===jumpLike===", "init:jumpLike= " + jumpLike);
            flag = intent.getStringExtra("flag");
        }
        WebViewUtils.initWebView(star_web);
        star_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is checked before the login test, so profile links work while logged out.
                // Returning true keeps the WebView from loading the app: URL.
                if (url != null && url.contains("app:othersid")) {
                    getOtherPerson(linkId(url, "app:othersid="));
                    return true;
                }else if (TextUtils.isEmpty(userId) || userId == null) {
                    Intent intent = new Intent(WebViewActiviy.this, UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    // The first marker found wins, e.g. "app:goodsid=19" calls getGoodInfo("19").
                    if (url != null && url.contains("app:goodsid")) {
                        getGoodInfo(linkId(url, "app:goodsid="));
                    } else if (url != null && url.contains("app:invite")) {
                        Intent intent = new Intent(WebViewActiviy.this, InviteActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                    } else if (url != null && url.contains("app:post")) {
                        Intent intent = new Intent(WebViewActiviy.this, PublishActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                    } else if (url != null && url.contains("app:exchange")) {
                        Intent intent = new Intent(WebViewActiviy.this, ExchangeIntegralActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                    } else if (url != null && url.contains("app:earn")) {
                        Intent intent = new Intent(WebViewActiviy.this, IntegralRuleActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                    }
                }
                // With flag "H5" every URL that reaches here is kept from the WebView. Otherwise
                // the default handler returns false and the WebView loads the URL itself,
                // including the app: links handled above.
                if(!"H5".equals(flag)){
                    return super.shouldOverrideUrlLoading(view, url);
                }else {
                    return true;
                }
            }
        });
        // The client is set before the first load, so links on the first page already pass through
        // it.
        star_web.loadUrl(jumpLike);
    }

    /**
     * 添加监听
     */
    @Override
    public void addListeners() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up a user id stored while this screen was stopped, e.g. after the login screen.
        userId = spu.getStringByKey("user_info_id");
    }
    /** The id that an app: link carries after its marker, e.g. "19" of "app:goodsid=19". */
    private static String linkId(String url, String marker) {
        // Takes everything after the first marker up to the end of the URL, e.g.
        // "p?app:goodsid=19&a=1" gives "19&a=1".
        return url.substring(url.indexOf(marker) + marker.length());
    }

    //获取商品详情并跳转详情页
    private void getGoodInfo(String id) {
        OkHttpUtils
                .post()
                .url(URLs.GOODS_INFO)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only shows a short toast, and no screen opens.
                        Toast.makeText(WebViewActiviy.this,"数据错误",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("===json===", "onResponse: re"+ response);
                        Gson gson = new Gson();
                        GoodsInfoBean goodsBean = gson.fromJson(response, GoodsInfoBean.class);
                        // Gson's fromJson returns null for an empty body, hence the null check.
                        // Any status other than 1 does nothing.
                        if (goodsBean != null && goodsBean.status == 1) {
                            Intent intent = new Intent(WebViewActiviy.this, GoodsDetailsActivity.class);
                            //详情页
                            intent.putExtra("itemName", goodsBean.data.goods.itemName);
                            // The price and id are converted to strings, so the details screen
                            // gets them as string extras.
                            intent.putExtra("prc", String.valueOf(goodsBean.data.goods.prc));
                            intent.putExtra("story", goodsBean.data.goods.story);
                            intent.putStringArrayListExtra("picList", goodsBean.data.goods.picsList);
                            intent.putExtra("id", String.valueOf(goodsBean.data.goods.id));
                            intent.putExtra("cover", goodsBean.data.goods.cover);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                        }
                    }
                });
    }


    private void getOtherPerson(final String memberId) {
        OkHttpUtils
                .post()
                .url(URLs.OTHER_PERSON)
                .addParams("memberId", memberId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(WebViewActiviy.this,"数据错误",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("===json===", "onResponse: re"+ response);
                        Gson gson = new Gson();
                        OtherPersonBean userBean = gson.fromJson(response, OtherPersonBean.class);
                        if(userBean != null && userBean.status==1){
                            Intent otherIntent = new Intent(WebViewActiviy.this, OtherPersonalActivity.class);
                            otherIntent.putExtra("id", String.valueOf(userBean.data.user.id));
                            otherIntent.putExtra("head", userBean.data.user.headImg);
                            otherIntent.putExtra("nickname", userBean.data.user.name);
                            otherIntent.putExtra("addV", userBean.data.user.addV);
                            // The id taken from the link is sent as "user", next to the server's
                            // own id under "id".
                            otherIntent.putExtra("user", memberId);
                            startActivity(otherIntent);
                            overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                        }

                    }
                });
    }
}
