/*
 * Builds a screen with a WebView that loads integralRule.htm from URLs.ROOT_URL and an image view
 * filled from a POST to URLs.GET_INTEGRAL_RULE. onCreate runs findViews, init and addListeners,
 * then initView. init records the device language and builds the image options before getDetail
 * sends the request, because the response callback reads both. Both the WebView and the image use
 * the same rule: language "zh" picks the Chinese content, and any other language picks English.
 * star_exchange opens ExchangeIntegralActivity and star_cancel closes this screen.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.views.CustomSelfFitNetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Locale;

public class IntegralRuleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView star_cancel;
    private CustomSelfFitNetworkImageView details_iv;
    private Button star_exchange;
    /**
     * The bare language code from the default Locale, read once in init. Every Chinese locale,
     * such as zh-CN or zh-TW, yields "zh", and only that exact value selects Chinese.
     */
    private String language;
    private WebView star_disclaimer;
    /**
     * Set by displayImageContent with memory and disk caching on and no scaling. It is passed to
     * every displayImage call.
     */
    private DisplayImageOptions displayImageOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule);
        findViews();
        init();
        addListeners();
        initView();
    }

    @Override
    public void findViews() {
        details_iv = (CustomSelfFitNetworkImageView) findViewById(R.id.details_iv);
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_exchange = (Button) findViewById(R.id.star_exchange);
        star_disclaimer = (WebView) findViewById(R.id.star_disclaimer);
    }

    @Override
    public void init() {
        language = Locale.getDefault().getLanguage();
        details_iv.setDefaultImage(true);
        details_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The options are built here before getDetail sends its request, so they already exist
        // when the response is handled.
        displayImageContent();
        getDetail();
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_exchange.setOnClickListener(this);

    }

    @SuppressLint("NewApi")
	public void initView(){
        WebSettings webSettings =star_disclaimer.getSettings();
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls( true);
        // NARROW_COLUMNS lets the WebView narrow text columns to fit the screen width.
        webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //自适应屏幕
        webSettings.setUseWideViewPort( true);
        // Together with the wide viewport, this makes the page start zoomed out to fit the screen
        // width.
        webSettings.setLoadWithOverviewMode( true);
        webSettings.setDisplayZoomControls( false); // Hides the default zoom
        webSettings.setSaveFormData( true);
        webSettings.setJavaScriptEnabled( true); //注意安全问题
        webSettings.setGeolocationEnabled( true);    //启用地理定位
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");      //设置定位的数据库路径
        webSettings.setDomStorageEnabled( true);
        webSettings.setBlockNetworkImage( false);
        // setMixedContentMode exists from LOLLIPOP on. MIXED_CONTENT_ALWAYS_ALLOW lets http
        // resources load inside the https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Gives the WebView input focus so page fields can take keyboard input.
        star_disclaimer.requestFocus();
        star_disclaimer.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_INSET);
        // Example: a "zh" device loads ROOT_URL + "integralRule.htm?language=cn", and a "fr"
        // device gets the "language=en" page.
        if ("zh".equals(language)) {
            star_disclaimer.loadUrl(  URLs.ROOT_URL + "integralRule.htm?language=cn");
        } else {
            star_disclaimer.loadUrl(  URLs.ROOT_URL + "integralRule.htm?language=en");
        }

    }

    private void getDetail() {
        // The POST carries an empty parameter map. The server decides the content, and the client
        // only picks the cn or en field of the reply.
        String url = URLs.GET_INTEGRAL_RULE;

        HashMap<String, String> params = new HashMap<String, String>();

        HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<BaseData>(IntegralRuleActivity.this, false);
        volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener(), errorListener());
    }

    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // "1" marks success. Comparing from the literal means a null status drops to the
                // else branch instead of throwing.
                if ("1".equals(response.status)) {
                    // This initialises the shared ImageLoader singleton with a default
                    // configuration on every successful response. Universal Image Loader ignores a
                    // repeat init and only logs a warning, so the first configuration stays in
                    // effect.
                    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(IntegralRuleActivity.this));
                    if ("zh".equals(language)) {
                        ImageLoader.getInstance().displayImage(response.data.cn, details_iv, displayImageOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(response.data.en, details_iv, displayImageOptions);
                    }

                } else {
                    // A failure response with no message shows nothing, and the image keeps its
                    // default.
                    if (response.msg != null) {
                        showToast(response.msg);
                    }
                }
            }
        };
    }

    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            // Network errors are silent, and details_iv keeps the default image set in init.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    private void displayImageContent() {
        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.star_cancel:
                //关闭当前页面
                finish();
                break;
            // Opens the exchange screen on top of this one with a right-to-left slide. It then
            // falls into default, which only breaks.
            case R.id.star_exchange:
                Intent integralCash = new Intent(IntegralRuleActivity.this, ExchangeIntegralActivity.class);
                startActivity(integralCash);
                //从右边返回
                overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
            default:
                break;
        }
    }

}
