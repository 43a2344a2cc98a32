/*
 * Shows one post in detail: author, text with clickable topic tags, up to nine pictures (animated
 * GIFs through Fresco, others through Universal Image Loader), an optional video, or a web page
 * instead when a link is passed, plus a paged comment list. getIntentData fills the fields from
 * the launch intent, init derives the relative post time and calls getDetail(1), and each detail
 * response rebuilds the picture slots and replaces or extends the comments by page number. Like,
 * collect and comment actions post to the server and on success reload page 1, so icons and counts
 * follow the server. Login-gated actions check memberId, which onResume re-reads.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.adapter.CommentDetailAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.CommentListBean;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.bean.PostCommentBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.ShareUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomListView;
import com.bm.starin.views.CustomNetworkImageView;
import com.bm.starin.views.MyToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the video player's detail base activity so player_view is driven by
 * getGSYVideoOptionBuilder. It is also the click listener for most views wired in addListeners and
 * the listener for both pull directions of the scroll view.
 */
public class CardDetailActivity extends GSYBaseActivityDetail<StandardGSYVideoPlayer> implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private ImageView iv_comment, iv_comments, star_repora, star_cancel, star_collection, star_delete, star_like_iv,
            star_vip;
    private TextView star_nickname, star_details, star_like, star_comment, star_time, star_times;
    private EditText et_advise;
    private Button star_publish;
    private PullToRefreshScrollView scrollView;
    /**
     * Holds only the comment input popup from showComment. The close and publish buttons and
     * successListener3 dismiss it through this field, and each showComment call replaces it. The
     * other popups keep their own local windows.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_comment, ll_like, ll_share, star_detail, star_ll;
    private CustomListView star_comment_list;
    private CircleImageView star_head;
    /**
     * Nine static picture slots. Slot i shows ysImgList entry i unless the entry ends in .gif;
     * then star_iv of the same index shows it and this slot is hidden. Each slot's tap handler
     * passes i as the viewer start position.
     */
    private CustomNetworkImageView details_iv, details_iv1, details_iv2, details_iv3,
            details_iv4, details_iv5, details_iv6, details_iv7, details_iv8;
    /**
     * Fresco views for animated GIF entries. star_iv takes entry 0 and star_iv1 to star_iv8 take
     * entries 1 to 8, each started with autoplay.
     */
    private SimpleDraweeView star_iv;
    private SimpleDraweeView star_iv1;
    private SimpleDraweeView star_iv2;
    private SimpleDraweeView star_iv3;
    private SimpleDraweeView star_iv4;
    private SimpleDraweeView star_iv5;
    private SimpleDraweeView star_iv6;
    private SimpleDraweeView star_iv7;
    private SimpleDraweeView star_iv8;
    private CommentDetailAdapter mAdapter;
    /**
     * memberId is the logged-in user's id from preferences; empty or null means nobody is logged
     * in. id1 is the post id from the latest detail response and is used by report and shield.
     * img1 to img8 keep the URLs last shown in slots 1 to 8.
     */
    private String userName, memberId, img1, img2, img3, img4, img5, img6, img7, img8, id1, userId;
    /**
     * Last comment page asked for. A pull-up increments it before the request, a failed pull-up
     * request rolls it back, and a page-1 response resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Backing list of mAdapter. It is cleared and appended in place and then notified, so it must
     * not be reassigned. showPopWindow indexes it by the tapped row position.
     */
    private List<CommentListBean> commentListBeans = new ArrayList<>();
    /**
     * Video URL from the launch intent. When it is non-empty and the cover is not a GIF, the
     * player is shown instead of the cover image.
     */
    private String video = null;
    private DisplayImageOptions displayImageOptions;
    private StandardGSYVideoPlayer player_view;
    private WebView star_web;
    /**
     * Chooses what showComment's publish button sends: 0 posts a top-level comment through
     * addComment, 1 posts a reply to comment pid through requestOther. The reply button sets 1 and
     * the comment icon resets it to 0.
     */
    private int type = 0;
    /**
     * Kept in step with pics on each render. Both lists are cleared at the start of each detail
     * response, so repeated loads do not duplicate entries.
     */
    private List<String> imgList = new ArrayList<>();
    private RelativeLayout re;
    /**
     * Fields from the launch intent and the latest response. A non-null link switches onCreate to
     * web-page mode. cover is picture entry 0. path is set only by saveToPhotos.
     */
    private String content, cover, likeUsers, path, id, nickname, head, createDate, link,
            picture, addV, shareLink;
    private RelativeLayout star_re;
    private SharedPreferencesUtil spu;
    /**
     * ysImgList drives which picture slots are filled. When the intent carries none, getDetail
     * builds it from the response and also uses it for slImgList if that list was absent, so both
     * then point at the same list. Both are forwarded to PostCommentActivity.
     */
    private ArrayList<String> slImgList, ysImgList;
    /**
     * Picture URLs in slot order, handed to ImagesViewerActivity. A slot's tap position is its
     * index here, so entries must be added strictly in slot order.
     */
    private ArrayList<String> pics = new ArrayList<>();//集合 放我的图片的网址
    /**
     * Topic tags of the current post, refilled from each detail response. textClick prefixes each
     * name with " #" in place, so the prefix stays on these objects.
     */
    private List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap = new ArrayList<>();
    /**
     * Post from the latest successful detail response. The share button reads it, so sharing needs
     * one response to have arrived.
     */
    private PostCommentBean.DataBean.PostBean post;
    /**
     * Id of the comment being replied to. It is set from the tapped row in showPopWindow and sent
     * by requestOther.
     */
    private String pid;
    /**
     * Hidden when a video is present, in both detail renderers.
     */
    private CustomListView lv_custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_card_detail);
        // Paired with the unregister in onDestroy; a sticky event of a subscribed type is
        // delivered at registration time.
        EventBus.getDefault().register(this);
        //获取主页传来的值
        getIntentData();
        //初始化控件
        findViews();
        // Runs after getIntentData and findViews. init parses createDate and sends id, both read
        // from the intent, and it configures views found by findViews.
        init();
        //获取网址
        if (link != null) {
            // Link mode hides the native post layout and shows the page in star_web. The detail
            // request started in init still runs in both modes.
            star_detail.setVisibility(View.GONE);
            star_web.setVisibility(View.VISIBLE);
            initView();
        } else {
            star_detail.setVisibility(View.VISIBLE);
            star_web.setVisibility(View.GONE);
        }
        // addV equal to "1" shows the star_vip badge. Any other value, including a missing extra,
        // hides it.
        if ("1".equals(addV)) {
            star_vip.setVisibility(View.VISIBLE);
        } else {
            star_vip.setVisibility(View.GONE);
        }
        //点击事件
        addListeners();

    }

    @SuppressLint("NewApi")
    public void initView() {//定义webview初始化方法
        // Configures star_web and loads link. onCreate calls it only when link is non-null.
        WebSettings ws = star_web.getSettings();
        star_web.requestFocus();
        star_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // Pinch zoom works through the built-in controls, while setDisplayZoomControls(false)
        // hides the on-screen buttons.
        ws.setBuiltInZoomControls(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDisplayZoomControls(false);
        ws.setSaveFormData(true);
        // JavaScript and DOM storage are turned on for pages that need scripts and local storage.
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);//启用定位
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        ws.setDomStorageEnabled(true);
        ws.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The client is installed right after the first load call. Later navigations to non-web
        // schemes go through MyWebViewClient.
        star_web.loadUrl(link);//加载网址
        star_web.setWebViewClient(new MyWebViewClient());//非http链接交给其他应用处理
    }

    /**
     * Returning true tells the WebView the URL has been handled. Otherwise the default decision
     * applies and the WebView loads the URL itself.
     */
    private class MyWebViewClient extends WebViewClient {//自定义web客户端,拦截非http链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = shouldOverrideUrlLoadingByApp(view, url);
            if (handled) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
        boolean handled = true;

        // startsWith("http") already covers https URLs. These schemes stay inside the WebView.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
            handled = false;
        } else {


            Intent intent = null;
            try {
                // URI_INTENT_SCHEME also reads "intent:" URLs whose fragment names action,
                // package, component and extras. A malformed one makes the method return false,
                // and the WebView then tries the URL.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
            // Adding BROWSABLE and clearing the explicit component and selector means resolution
            // goes only by action, data and category, so the page cannot aim the intent at one
            // specific activity.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Strips the URI permission grant flags the page may have placed in the intent, so the
            // started app receives no access to this app's content URIs through it.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                handled = false;
            }
        }

        return handled;
    }

    /**
     * Looks up every view the other methods use. findViewById returns null for an id that is
     * absent from activity_card_detail, so this must run before init and addListeners touch the
     * fields.
     */
    public void findViews() {
        star_repora = ((ImageView) findViewById(R.id.star_repora));
        star_cancel = ((ImageView) findViewById(R.id.star_cancel));
        star_collection = ((ImageView) findViewById(R.id.star_collection));
        star_like_iv = ((ImageView) findViewById(R.id.star_like_iv));
        star_nickname = ((TextView) findViewById(R.id.star_nickname));
        star_details = ((TextView) findViewById(R.id.star_details));
        star_like = ((TextView) findViewById(R.id.star_like));
        star_comment = ((TextView) findViewById(R.id.star_comment));
        scrollView = ((PullToRefreshScrollView) findViewById(R.id.scrollView));

        star_head = ((CircleImageView) findViewById(R.id.star_head));
        details_iv = ((CustomNetworkImageView) findViewById(R.id.details_iv));
        star_iv = ((SimpleDraweeView) findViewById(R.id.star_iv));
        details_iv1 = ((CustomNetworkImageView) findViewById(R.id.details_iv1));
        star_iv1 = ((SimpleDraweeView) findViewById(R.id.star_iv1));
        details_iv2 = ((CustomNetworkImageView) findViewById(R.id.details_iv2));
        star_iv2 = ((SimpleDraweeView) findViewById(R.id.star_iv2));
        details_iv3 = ((CustomNetworkImageView) findViewById(R.id.details_iv3));
        star_iv3 = ((SimpleDraweeView) findViewById(R.id.star_iv3));
        details_iv4 = ((CustomNetworkImageView) findViewById(R.id.details_iv4));
        star_iv4 = ((SimpleDraweeView) findViewById(R.id.star_iv4));
        details_iv5 = ((CustomNetworkImageView) findViewById(R.id.details_iv5));
        star_iv5 = ((SimpleDraweeView) findViewById(R.id.star_iv5));
        details_iv6 = ((CustomNetworkImageView) findViewById(R.id.details_iv6));
        star_iv6 = ((SimpleDraweeView) findViewById(R.id.star_iv6));
        details_iv7 = ((CustomNetworkImageView) findViewById(R.id.details_iv7));
        star_iv7 = ((SimpleDraweeView) findViewById(R.id.star_iv7));
        details_iv8 = ((CustomNetworkImageView) findViewById(R.id.details_iv8));
        star_iv8 = ((SimpleDraweeView) findViewById(R.id.star_iv8));

        star_comment_list = ((CustomListView) findViewById(R.id.star_comment_list));
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_comments = (ImageView) findViewById(R.id.iv_comments);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        star_ll = (LinearLayout) findViewById(R.id.star_ll);
        star_time = (TextView) findViewById(R.id.star_time);
        star_times = (TextView) findViewById(R.id.star_times);
        star_web = (WebView) findViewById(R.id.star_web);
        star_detail = (LinearLayout) findViewById(R.id.star_detail);
        player_view = (StandardGSYVideoPlayer) findViewById(R.id.player_view);
        star_vip = (ImageView) findViewById(R.id.star_vip);
        star_re = (RelativeLayout) findViewById(R.id.star_re);
        re = (RelativeLayout) findViewById(R.id.re);
        lv_custom = (CustomListView) findViewById(R.id.lv_custom);


    }

    /**
     * Reads the login state, sets up image options, the pull mode, the comment adapter, the
     * relative-time label and the video player, then requests page 1 of the detail.
     */
    public void init() {
        // Prefs file "user_info". An empty or null memberId means nobody is logged in, and the
        // click handlers check it before any action that needs an account.
        spu = new SharedPreferencesUtil(this, "user_info");
        userName = spu.getStringByKey("user_info_name");
        memberId = spu.getStringByKey("user_info_id");
        // Shared by every displayImage call: results are cached in memory and on disk, EXIF
        // rotation is honored and images decode at full size in ARGB_8888.
        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        //设置下拉和上拉
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        star_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv5.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv6.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv7.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv8.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The adapter holds commentListBeans itself, so getDetail changes that same list and then
        // calls notifyDataSetChanged.
        mAdapter = new CommentDetailAdapter(this, commentListBeans);
        star_comment_list.setAdapter(mAdapter);
        scrollView.getRefreshableView().smoothScrollBy(0, 0);
        //时间转换
        long t = Long.valueOf(createDate);
        // createDate is treated as epoch milliseconds, since it is subtracted from
        // currentTimeMillis; Long.valueOf above throws NumberFormatException when it is null or
        // not a number. Each unit below divides with long integer steps before the float division,
        // then rounds up. Example, 90 minutes old: l = 5,400,000, minute = 90, hour = ceil(1.5) =
        // 2, day = 1, month = 1, year = 0. The year, month and day tests fail and the label reads
        // 2 hours.
        long l = System.currentTimeMillis() - t;
        //换算
        long mill = (long) Math.ceil(l / 1000);
        //秒前

        long minute = (long) Math.ceil(l / 60 / 1000.0f);
        //分钟前

        long hour = (long) Math.ceil(l / 60 / 60 / 1000.0f);
        //小时

        long day = (long) Math.ceil(l / 24 / 60 / 60 / 1000.0f);
        //天前

        long month = (long) Math.ceil(l / 30 / 24 / 60 / 60 / 1000.0f);
        //月前

        long year = (long) Math.ceil(l / 12 / 30 / 24 / 60 / 60 / 1000.0f);
        //年前


        if (year - 1 > 0) {
            //大于一年，显示年
            star_time.setText(year + "");
            // The year and month branches fire only once the rounded-up count reaches 2, because
            // the tests are count - 1 > 0.
            star_times.setText(R.string.year);
        } else if (month - 1 > 0) {
            //大于1月，显示月
            star_time.setText(month + "");
            star_times.setText(R.string.month);
        } else if (day - 1 > 1) {
            //大于1天，显示天
            star_time.setText(day + "");
            // day must reach 3 here, which means more than 48 hours. From 24 up to 48 hours the
            // hour branch below catches the value and, since hour is then at least 24, shows 1
            // day.
            star_times.setText(R.string.day);
        } else if (hour - 1 > 0) {
            //大于1小时，显示小时
            if (hour >= 24) {
                star_time.setText("1");
                star_times.setText(R.string.day);
            } else {
                star_time.setText(hour + "");
                star_times.setText(R.string.hour);
            }
        } else if (minute - 1 > 0) {
            //1小时内，显示分钟
            if (minute == 60) {
                star_time.setText("1");
                star_times.setText(R.string.minute);
            } else {
                star_time.setText(minute + "");
                star_times.setText(R.string.minute);
            }
        } else {
            //1分钟内，显示刚刚
            if (mill == 60) {
                // At exactly 60,000 ms, mill is 60 while minute rounds only to 1, which fails the
                // minute test above. This branch then shows 1 minute rather than the now text.
                star_time.setText("1");
                star_times.setText(R.string.minute);
            } else {
                // Under a minute the number is blanked and only the now text is shown.
                star_time.setText("");
                star_times.setText(R.string.now);
            }
        }
        // The player's title and back button are hidden before the option builder is applied.
        player_view.getTitleTextView().setVisibility(View.GONE);
        player_view.getBackButton().setVisibility(View.GONE);
        // initVideoBuilderMode of GSYBaseActivityDetail builds the player from
        // getGSYVideoOptionBuilder onto getGSYVideoPlayer, so video must already have been read
        // from the intent.
        initVideoBuilderMode();
        // First page of post detail and comments. Later pages come from pull-up, and page 1 again
        // from pull-down or any action reload.
        getDetail(1);
    }

    //标签
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getCategoryMapData(List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
    }

    //添加标签，支持点击
    private void addCategoryTag(TextView tv, List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap) {
        // Callers pass star_details after setting its text to the post content, because the tags
        // are appended to whatever text the view holds.
        textClick(tv, categoryMap);
    }

    //给每个标签添加点击触发事件
    private void textClick(final TextView tv, final List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap) {
        StringBuilder sbBuilder = new StringBuilder();
        // A null list leaves the view's text untouched.
        if (categoryMap != null) {
            for (int i = 0; i < categoryMap.size(); i++) {
                // Prefixing in place and skipping names that already contain " #" keeps repeated
                // renders of the same list from stacking prefixes. Example: "cats" becomes "
                // #cats" on the first render and stays that way afterwards.
                if (!categoryMap.get(i).name.contains(" #")) {
                    categoryMap.get(i).name =
                            " #" + categoryMap.get(i).name;
                }
            }
            // Names are joined with no separator, since each already begins with a space: " #cats"
            // and " #dogs" give " #cats #dogs".
            for (int i = 0; i < categoryMap.size(); i++) {
                sbBuilder.append(categoryMap.get(i).name);
            }


            // likeUsers is reused here to hold the joined tag text.
            likeUsers = sbBuilder.toString();
            // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(addClickablePart(likeUsers, tv, categoryMap));
        }
    }

    /**
     * Appends the tag text after the view's current text plus a space, and marks each tag with a
     * ClickableSpan where its name first occurs. Example: text "Hello" and tags " #cats", " #dogs"
     * give "Hello  #cats #dogs"; " #cats" spans 6 to 12 and " #dogs" spans 12 to 18. Because
     * indexOf searches the whole string, a tag name that also appears inside the post text is
     * marked there instead.
     */
    private SpannableStringBuilder addClickablePart(String text, final TextView tv, final List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap) {
        String oldContent = tv.getText().toString() + " ";
        StringBuffer str = new StringBuffer(oldContent);
        String newStr = oldContent + text;
        SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);
        for (int i = 0; i < categoryMap.size(); i++) {
            final String name = categoryMap.get(i).name;
            int start = newStr.indexOf(name);
            if (start != -1) {
                final int finalI = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A tapped tag opens TopicActivity with that tag's id in the "user" extra.
                        // finalI captures the index because the loop variable cannot be used
                        // inside the inner class.
                        Intent intent = new Intent(CardDetailActivity.this, TopicActivity.class);
                        intent.putExtra("user", categoryMap.get(finalI).id);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Tags take the app's tag color and lose the default link underline.
                        ds.setColor(getResources().getColor(R.color.general_text_color3));
                        ds.setUnderlineText(false);
                    }
                };
                ssb.setSpan(clickableSpan, start, start + name.length(), 0);
            }
        }
        return ssb;
    }

    /**
     * Routes most taps to onClick by view id. The report icon and the comment rows get their own
     * listeners because they open popups.
     */
    public void addListeners() {
        //取消
        star_cancel.setOnClickListener(this);
        //头像
        star_head.setOnClickListener(this);
        //心
        star_collection.setOnClickListener(this);
        //点赞
        ll_like.setOnClickListener(this);
        //图片
        details_iv.setOnClickListener(this);
        //评论
        iv_comment.setOnClickListener(this);
        //评论
        iv_comments.setOnClickListener(this);
        //分享
        ll_share.setOnClickListener(this);
        //下拉刷新，上拉加载
        scrollView.setOnRefreshListener(this);
        //其余图片
        details_iv1.setOnClickListener(this);
        details_iv2.setOnClickListener(this);
        details_iv3.setOnClickListener(this);
        details_iv4.setOnClickListener(this);
        details_iv5.setOnClickListener(this);
        details_iv6.setOnClickListener(this);
        details_iv7.setOnClickListener(this);
        details_iv8.setOnClickListener(this);
        //举报
        star_repora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindowBelove();

            }
        });
        //评论列表
        star_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes commentListBeans directly, so list rows and list entries must
                // stay one to one.
                showPopWindow(position);
            }
        });
    }

    /**
     * Dropdown under star_re with shield and report entries. Both entries send a logged-out user
     * to UserLoginActivity first.
     */
    private void showPopWindowBelove() {
        View inflate = View.inflate(this, R.layout.popwindow_list, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //实例化控件
        LinearLayout popwindow_repora = (LinearLayout) inflate.findViewById(R.id.popwindow_repora);
        LinearLayout popwindow_shield = (LinearLayout) inflate.findViewById(R.id.popwindow_shield);
        //屏蔽
        popwindow_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shielding needs a login. shieldPost dismisses this popup itself once the request
                // ends, whatever the outcome.
                if (TextUtils.isEmpty(memberId) || memberId == null) {
                    startActivity(new Intent(CardDetailActivity.this, UserLoginActivity.class));
                } else {
                    shieldPost(popupWindow);
                }

            }
        });
        //举报
        popwindow_repora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Dismissed before the branch, so the menu also closes when the login screen opens
                // instead.
                popupWindow.dismiss();
                if (TextUtils.isEmpty(memberId) || memberId == null) {
                    startActivity(new Intent(CardDetailActivity.this, UserLoginActivity.class));
                } else {
                    Intent intent = new Intent(CardDetailActivity.this, ReportActivity.class);
                    // Report type "0" with id1 reports the post itself. Comment rows use type "1"
                    // with the comment id.
                    intent.putExtra("type", "0");
                    intent.putExtra("id", id1);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }

        });
        // A background drawable together with focusable and outside-touchable lets taps outside
        // the popup and the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // showAsDropDown with a gravity argument aligns the menu to the right edge of star_re.
        popupWindow.showAsDropDown(star_re, 0, 0, Gravity.RIGHT);
    }

    private void showReportPopWondiw() {
        View inflate = View.inflate(this, R.layout.popwindow_report, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button button = (Button) inflate.findViewById(R.id.star_bt_report);
        Button button1 = (Button) inflate.findViewById(R.id.star_bt_shield);
        Button star_comment_quxiao = (Button) inflate.findViewById(R.id.star_comment_quxiao);
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.star_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                        , 0, Animation.RELATIVE_TO_PARENT, 0
                        , Animation.RELATIVE_TO_PARENT, 1);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(200);
                inflate.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        star_comment_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                        , 0, Animation.RELATIVE_TO_PARENT, 0
                        , Animation.RELATIVE_TO_PARENT, 1);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(200);
                inflate.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                , 0, Animation.RELATIVE_TO_PARENT, 1
                , Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(star_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inflate.startAnimation(animation);
    }

    /**
     * Posts the shield request for id1 with type "0" and the current memberId. The popup is
     * dismissed on both outcomes; a toast confirms only when the reply's status is "1", and any
     * other status closes without a message.
     */
    private void shieldPost(final PopupWindow popupWindow) {
        OkHttpUtils
                .post()
                .url(URLs.STAR_SHIELD)
                .addParams("id", id1)
                .addParams("memberId", memberId)
                .addParams("type", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        popupWindow.dismiss();
                        Toast.makeText(CardDetailActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        popupWindow.dismiss();
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, and that case skips the toast.
                        BaseData baseData = gson.fromJson(response, BaseData.class);
                        if (baseData != null) {
                            if (baseData.status.equals("1")) {
                                Toast.makeText(CardDetailActivity.this, R.string.star_shiele_ok, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });


    }

    /**
     * Bottom sheet for one comment row: it shows who wrote what and offers reply, report and
     * cancel. position must match the adapter row, since it indexes commentListBeans.
     */
    private void showPopWindow(final int position) {
        View inflate = View.inflate(this, R.layout.popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView comment = (TextView) inflate.findViewById(R.id.star_comment_text);
        comment.setText(commentListBeans.get(position).name + " " + getString(R.string.star_comment) + ":" + commentListBeans.get(position).content);
        Button huifuBT = (Button) inflate.findViewById(R.id.star_comment_huifu);
        Button jubaoBT = (Button) inflate.findViewById(R.id.star_comment_jubao);
        Button quxiaoBT = (Button) inflate.findViewById(R.id.star_comment_quxiao);
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.star_rl);
        // Tapping the dimmed area slides the sheet down from its place to one parent height lower
        // over 200 ms, and dismisses only when the animation ends, so the slide can be seen before
        // the window goes.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                        , 0, Animation.RELATIVE_TO_PARENT, 0
                        , Animation.RELATIVE_TO_PARENT, 1);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(200);
                inflate.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        huifuBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reply needs a login. It switches showComment into reply mode by setting type 1
                // and storing the parent comment id in pid before the input popup opens.
                if (TextUtils.isEmpty(memberId) || memberId == null) {
                    startActivity(new Intent(CardDetailActivity.this, UserLoginActivity.class));
                } else {
                    type = 1;
                    pid = commentListBeans.get(position).id + "";
                    showComment(star_ll);
                    popupWindow.dismiss();

                }


            }
        });
        jubaoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(memberId) || memberId == null) {
                    startActivity(new Intent(CardDetailActivity.this, UserLoginActivity.class));
                } else {
                    Intent intent = new Intent(CardDetailActivity.this, ReportActivity.class);
                    // Report type "1" marks a comment; its numeric id is sent as text.
                    intent.putExtra("type", "1");
                    intent.putExtra("id", "" + commentListBeans.get(position).id);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        quxiaoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                        , 0, Animation.RELATIVE_TO_PARENT, 0
                        , Animation.RELATIVE_TO_PARENT, 1);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(200);
                inflate.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The opening animation slides the content up from one parent height below to its place
        // over 200 ms, started right after the window is shown.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT
                , 0, Animation.RELATIVE_TO_PARENT, 1
                , Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(star_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inflate.startAnimation(animation);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onClick(View view) {
        // Dispatches by view id. Ids not listed fall to default and do nothing.
        switch (view.getId()) {

            case R.id.star_cancel:
                finish();//退出详情
                break;
            case R.id.star_head://头像
                // The author screen gets the values that came with the launch intent, not those of
                // the detail response.
                Intent intent1 = new Intent(this, OtherPersonalActivity.class);
                intent1.putExtra("id", id);
                intent1.putExtra("head", head);
                intent1.putExtra("nickname", nickname);
                intent1.putExtra("addV", addV);
                intent1.putExtra("user", userId);
                startActivity(intent1);
                break;
            case R.id.star_collection:
                // Collect needs a login. The icon is not changed here; it is redrawn from cStatus
                // after successListener2 reloads page 1.
                if (!TextUtils.isEmpty(memberId)) {
                    getCollect();
                } else {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.details_iv://图片
                Intent intent = new Intent(this, ImagesViewerActivity.class);
                intent.putStringArrayListExtra("selected_pic_view", pics);//数据 集合
                // Each details_iv slot passes its own index as the viewer start position. That
                // works because pics is filled in slot order: with pics = [a, b, c], tapping
                // details_iv2 opens c.
                intent.putExtra("current_position", 0);//位置 0
                startActivity(intent);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);//动画
                break;
            case R.id.details_iv1://其余图片
                Intent intent1_1 = new Intent(this, ImagesViewerActivity.class);
                intent1_1.putStringArrayListExtra("selected_pic_view", pics);
                intent1_1.putExtra("current_position", 1);
                startActivity(intent1_1);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);
                break;
            case R.id.details_iv2:
                Intent intent2 = new Intent(this, ImagesViewerActivity.class);
                intent2.putStringArrayListExtra("selected_pic_view", pics);
                intent2.putExtra("current_position", 2);
                startActivity(intent2);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);
                break;
            case R.id.details_iv3:
                Intent intent3 = new Intent(this, ImagesViewerActivity.class);
                intent3.putStringArrayListExtra("selected_pic_view", pics);
                intent3.putExtra("current_position", 3);
                startActivity(intent3);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);
                break;
            case R.id.details_iv4:
                Intent intent4 = new Intent(this, ImagesViewerActivity.class);
                intent4.putStringArrayListExtra("selected_pic_view", pics);
                intent4.putExtra("current_position", 4);
                startActivity(intent4);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);

                break;
            case R.id.details_iv5:
                Intent intent5 = new Intent(this, ImagesViewerActivity.class);
                intent5.putStringArrayListExtra("selected_pic_view", pics);
                intent5.putExtra("current_position", 5);
                startActivity(intent5);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);

                break;
            case R.id.details_iv6:
                Intent intent6 = new Intent(this, ImagesViewerActivity.class);
                intent6.putStringArrayListExtra("selected_pic_view", pics);
                intent6.putExtra("current_position", 6);
                startActivity(intent6);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);

                break;
            case R.id.details_iv7:
                Intent intent7 = new Intent(this, ImagesViewerActivity.class);
                intent7.putStringArrayListExtra("selected_pic_view", pics);
                intent7.putExtra("current_position", 7);
                startActivity(intent7);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);

                break;
            case R.id.details_iv8:
                Intent intent8 = new Intent(this, ImagesViewerActivity.class);
                intent8.putStringArrayListExtra("selected_pic_view", pics);
                intent8.putExtra("current_position", 8);
                startActivity(intent8);
                overridePendingTransition(R.anim.scale_small_in, R.anim.scale_large_out);

                break;

            case R.id.ll_like://喜欢
                // Like works the same way as collect: a login is required, then the icon and text
                // color follow pStatus after the reload in successListener1.
                if (!TextUtils.isEmpty(memberId)) {
                    getPraise();
                } else {
                    Intent intent2_1 = new Intent(this, UserLoginActivity.class);
                    startActivity(intent2_1);
                }
                break;

            case R.id.iv_comment://评论
                // Reads the login fresh from preferences here instead of relying on memberId.
                String user = spu.getStringByKey("user_info_id");//判断用户字段
                if (Tools.isNull(user)) {
                    Intent intent3_1 = new Intent(this, UserLoginActivity.class);
                    startActivity(intent3_1);
                } else {
                    // type is reset to top-level mode, although this path opens
                    // PostCommentActivity rather than showComment.
                    type = 0; //主评论
                    // A user with no nickname in preferences gets the nickname toast and stays on
                    // this screen.
                    if (userName == null || userName.equals("")) {
                        Toast.makeText(this, R.string.star_carddetal_nickname, Toast.LENGTH_SHORT).show();
                    } else {

                        // Forwards the launch data so the comment screen can show the same post,
                        // including both picture lists as they stand now.
                        Intent intent3_3 = new Intent(this, PostCommentActivity.class);
                        //数据传给  PostCommentActivity
                        intent3_3.putExtra("id", id);
                        intent3_3.putExtra("nickname", nickname);//用户名
                        intent3_3.putExtra("headImg", head);
                        intent3_3.putExtra("createDate", createDate);
                        intent3_3.putExtra("link", link);
                        intent3_3.putExtra("video", video);
                        intent3_3.putExtra("addV", addV);
                        intent3_3.putExtra("picture", picture);
                        intent3_3.putExtra("user", userId);

                        intent3_3.putStringArrayListExtra("ysImgList", ysImgList);
                        intent3_3.putStringArrayListExtra("slImgList", slImgList);
                        startActivity(intent3_3);
                    }
                }
                break;
            case R.id.iv_comments:
                // iv_comments is the icon shown when the post's commentFlag is not "0". Tapping it
                // only shows the no-comment toast.
                Toast.makeText(this, R.string.no_comment, Toast.LENGTH_SHORT).show();
                break;
            // Shares from post, the latest detail response, with link ROOT_URL +
            // "postShare.htm?id=" + post id. post is null until the first successful response.
            case R.id.ll_share:
                //分享
                showShare(post.content, post.picture, URLs.ROOT_URL + "postShare.htm?id=" + post.id, post.id);

                break;

            default:
                break;
        }
    }

    /**
     * ShareUtils opens the share UI, and the listener turns completion, error and cancel into
     * toasts.
     */
    private void showShare(String text, String img, String url, String id) {
        ShareUtils shareUtils = new ShareUtils();
        shareUtils.showShare(this, text, img, url);
        shareUtils.setListener(new ShareUtils.shareListener() {
            @Override
            public void onComplete() {
                Toast.makeText(CardDetailActivity.this, R.string.star_sharing_success, Toast.LENGTH_SHORT).show();


            }

            @Override
            public void onError() {
                Toast.makeText(CardDetailActivity.this, R.string.star_sharing_failure, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {
                Toast.makeText(CardDetailActivity.this, R.string.star_share_cancellation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //分享
    public void shareProductInfo() {
        // Builds a OnekeyShare sheet with ROOT_URL + "postShare.htm?id=" + id as title link, URL
        // and site URL. MobSDK is initialized before the sheet is created.
        String shared_url = URLs.ROOT_URL + "postShare.htm?id=" + id;
        MobSDK.init(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        //关闭sso授权
        //分享的标题
        oks.setTitle("From " + nickname + " " + content);
        //titleUrl是标题的网络链接
        oks.setTitleUrl(shared_url);

        //分享的内容
        if (!Tools.isNull(content)) {
            oks.setText("Look at the pictures I like.");
        } else {
            oks.setText("\u5206\u4eab\u5185\u5bb9");
        }
        //分享的图片url
        if (!Tools.isNull(cover)) {
            // A non-empty cover is shared by URL. Otherwise the local file written by saveToPhotos
            // is used, the only place path is set.
            oks.setImageUrl(cover);
        } else {
            //图片的路径本地（可选）
            oks.setImagePath(path);
        }
        //分享链接
        oks.setUrl(shared_url);
        //分享的评论
        if (!Tools.isNull(content)) {
            oks.setComment("Look at the pictures I like." + shared_url);
        } else {
            oks.setComment(getString(R.string.app_name));
        }
        //分享的地址
        oks.setAddress("\u5730\u5740");
        //分享的网站明
        oks.setSite(getString(R.string.app_name));
        //网站地址
        oks.setSiteUrl(shared_url);

        //启动分享
        oks.show(this);
    }

    /**
     * Saves the bitmap now shown in details_iv, the cover slot, as a JPEG at quality 100, stores
     * the file path in path and asks the media scanner to index the file. The cast needs the slot
     * to hold a BitmapDrawable.
     */
    public void saveToPhotos(int index) {
        //获取图片并缓存至SD卡
        Drawable drawable = details_iv.getDrawable();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        path = saveBitmap2file(bitmap, 100);
        //通知系统图库刷新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)));

    }

    /**
     * Writes bmp as JPEG into DCIM/Camera on external storage, named by the current time in
     * milliseconds plus ".jpg". mkdir creates only the last directory level. The path is returned
     * even when writing throws, since the exception is only printed.
     */
    public String saveBitmap2file(Bitmap bmp, int quality) {
        //保存图片到SD卡下的系统相机文件夹下
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        File appDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            OutputStream stream = new FileOutputStream(file);
            bmp.compress(format, quality, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.toString();

    }

    //获取intent的数据
    public void getIntentData() {
        // A missing extra leaves its field null. A null link keeps native mode, a null ysImgList
        // makes getDetail rebuild the pictures from the response, and a null createDate makes init
        // throw in Long.valueOf.
        try {
            id = getIntent().getStringExtra("id");
            nickname = getIntent().getStringExtra("nickname");
            head = getIntent().getStringExtra("headImg");
            createDate = getIntent().getStringExtra("createDate");

            link = getIntent().getStringExtra("link");
            video = getIntent().getStringExtra("video");
            addV = getIntent().getStringExtra("addV");
            picture = getIntent().getStringExtra("picture");
            userId = getIntent().getStringExtra("user");
            slImgList = getIntent().getStringArrayListExtra("slImgList");
            ysImgList = getIntent().getStringArrayListExtra("ysImgList");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each return because many handlers here open the login screen. Without it, a
        // user who just logged in would still be treated as logged out. spu exists by now because
        // onCreate runs init first.
        memberId = spu.getStringByKey("user_info_id");

    }

    //详情
    private void getDetail(int num) {
        // Requests post detail and comment page num, four comments per page, for id. memberId is
        // sent along, and the reply's cStatus and pStatus drive the heart and like icons.
        String url = URLs.GET_COMMENT;//接口
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", memberId);
        params.put("pageNo", num + "");
        params.put("pageSize", "4");

        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed pull-up page is asked for again by the next pull-up.
                        if (num > 1) {
                            pageIndex--;
                        }
                        Toast.makeText(CardDetailActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        // A null body is ignored without a message.
                        if (response != null) {
                            final PostCommentBean postCommentBean = gson.fromJson(response, PostCommentBean.class);
                            // Only status 1 renders. Any other status shows the general error
                            // toast and leaves the screen as it was.
                            if (1 == postCommentBean.status) {
                                //详情
                                post = postCommentBean.data.post;
                                // id1 is set here, so report and shield carry a post id only after
                                // a successful response.
                                id1 = post.id;
                                //判断心
                                if (postCommentBean.data != null && postCommentBean.data.cStatus != null) {
                                    // cStatus "0" shows the plain collect icon and anything else
                                    // the filled heart. pStatus sets the like icon and text color
                                    // the same way.
                                    if ("0".equals(postCommentBean.data.cStatus)) {
                                        star_collection.setImageResource(R.mipmap.collections);
                                    } else {
                                        star_collection.setImageResource(R.mipmap.heart);
                                    }
                                }
                                //判断点赞
                                if (postCommentBean.data != null && postCommentBean.data.pStatus != null) {
                                    if ("0".equals(postCommentBean.data.pStatus)) {
                                        star_like.setTextColor(getResources().getColor(R.color.black));
                                        star_like_iv.setImageResource(R.mipmap.like);
                                    } else {
                                        star_like.setTextColor(getResources().getColor(R.color.viewfinder_mask));
                                        star_like_iv.setImageResource(R.mipmap.select_like);
                                    }
                                }
                                if (postCommentBean.data != null && postCommentBean.data.post != null) {
                                    // Both lists are cleared first because every reload, including
                                    // the one after each like or collect, refills them from the
                                    // start.
                                    pics.clear();
                                    imgList.clear();
                                    //设置id，头像，昵称，内容
                                    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(CardDetailActivity.this));
                                    star_head.setImageUrl(post.headImg, App.getInstance().mImageLoader);
                                    star_nickname.setText(post.userName);
                                    // The plain content is set first, because addCategoryTag
                                    // appends the tags to this text.
                                    star_details.setText(post.content);
                                    ArrayList<PostCommentBean.DataBean.PostBean.categoryMapBean> categorydata = post.categoryMap;
                                    categoryMap.clear();
                                    categoryMap.addAll(categorydata);
                                    // Tags are rendered only when the post has at least one.
                                    if (categoryMap != null && categoryMap.size() > 0) {
                                        addCategoryTag(star_details, categoryMap);
                                    }
                                    content = post.content;
                                    if (ysImgList == null) {
                                        // Opened from a list whose rows hold no picture list (messages, shield list): the
                                        // pictures come from the answer.
                                        ysImgList = new ArrayList<>();
                                        // Example: picture a.jpg, img1 b.gif, img2 empty and the
                                        // rest missing give ysImgList [a.jpg, b.gif]. Entries
                                        // Tools.isNull rejects are skipped, so the indexes stay
                                        // dense and match the slots.
                                        for (String img : new String[]{post.picture, post.img1, post.img2, post.img3, post.img4, post.img5, post.img6, post.img7, post.img8}) {
                                            if (!Tools.isNull(img)) {
                                                ysImgList.add(img);
                                            }
                                        }
                                        slImgList = slImgList != null ? slImgList : ysImgList;
                                    }
                                    // Needs at least one picture: get(0) on an empty list throws
                                    // IndexOutOfBoundsException.
                                    cover = ysImgList.get(0);
                                    //获取图片数值
                                    pics.add(cover);
                                    imgList.add(cover);
                                    //判断图片格式，加载不同格式图片
                                    if (cover.endsWith(".gif")) {
                                        // A .gif cover goes to the Fresco view with autoplay.
                                        // Other covers use Universal Image Loader, unless a video
                                        // is set.
                                        details_iv.setVisibility(View.GONE);
                                        player_view.setVisibility(View.GONE);
                                        star_iv.setVisibility(View.VISIBLE);
                                        Uri uri = Uri.parse(cover);

                                        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                .setUri(uri)
                                                .setAutoPlayAnimations(true)
                                                .build();
                                        star_iv.setController(draweeController);
                                    } else {
                                        if (!Tools.isNull(video)) {
                                            // With a video the cover image is not loaded here; the
                                            // player shows its own thumbnail from loadCover.
                                            player_view.setVisibility(View.VISIBLE);
                                            lv_custom.setVisibility(View.GONE);
                                        } else {
                                            player_view.setVisibility(View.GONE);
                                            details_iv.setVisibility(View.VISIBLE);
                                            star_iv.setVisibility(View.GONE);
                                            ImageLoader.getInstance().displayImage(cover, details_iv, displayImageOptions);
                                        }

                                    }
                                    star_like.setText(post.likeCount);
                                    star_comment.setText(post.commentCount);
                                    // commentFlag "0" shows the working comment icon. Any other
                                    // value shows iv_comments, whose tap only shows a toast.
                                    if ("0".equals(post.commentFlag)) {
                                        iv_comment.setVisibility(View.VISIBLE);
                                        iv_comments.setVisibility(View.GONE);
                                    } else {
                                        iv_comment.setVisibility(View.GONE);
                                        iv_comments.setVisibility(View.VISIBLE);
                                    }
                                    // Slots 1 to 8 follow one pattern: entry i exists when the
                                    // size is at least i + 1, and it goes to star_iv i (Fresco,
                                    // animated) when it ends in .gif, else to details_iv i. Slots
                                    // beyond the list size are not touched here, so a
                                    // three-picture post changes only slots 0 to 2.
                                    if (ysImgList.size() >= 2) {
                                        imgList.add(ysImgList.get(1));
                                        img1 = ysImgList.get(1);
                                        pics.add(img1);
                                        if (ysImgList.get(1).endsWith(".gif")) {
                                            star_iv1.setVisibility(View.VISIBLE);
                                            details_iv1.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(1));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv1.setController(draweeController);
                                        } else {
                                            star_iv1.setVisibility(View.GONE);
                                            details_iv1.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(1), details_iv1, displayImageOptions);

                                        }
                                    }
                                    if (ysImgList.size() >= 3) {
                                        img2 = ysImgList.get(2);
                                        pics.add(img2);
                                        imgList.add(ysImgList.get(2));
                                        if (ysImgList.get(2).endsWith(".gif")) {
                                            star_iv2.setVisibility(View.VISIBLE);
                                            details_iv2.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(2));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv2.setController(draweeController);
                                        } else {
                                            star_iv2.setVisibility(View.GONE);
                                            details_iv2.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(2), details_iv2, displayImageOptions);

                                        }
                                    }
                                    if (ysImgList.size() >= 4) {
                                        imgList.add(ysImgList.get(3));
                                        img3 = ysImgList.get(3);


                                        pics.add(img3);
                                        if (ysImgList.get(3).endsWith(".gif")) {
                                            star_iv3.setVisibility(View.VISIBLE);
                                            details_iv3.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(3));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv3.setController(draweeController);
                                        } else {
                                            star_iv3.setVisibility(View.GONE);
                                            details_iv3.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(3), details_iv3, displayImageOptions);

                                        }
                                    }
                                    if (ysImgList.size() >= 5) {
                                        imgList.add(ysImgList.get(4));
                                        img4 = ysImgList.get(4);


                                        pics.add(img4);
                                        if (ysImgList.get(4).endsWith(".gif")) {
                                            star_iv4.setVisibility(View.VISIBLE);
                                            details_iv4.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(4));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv4.setController(draweeController);
                                        } else {
                                            star_iv4.setVisibility(View.GONE);
                                            details_iv4.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(4), details_iv4, displayImageOptions);

                                        }
                                    }
                                    if (ysImgList.size() >= 6) {
                                        imgList.add(ysImgList.get(5));
                                        img5 = ysImgList.get(5);


                                        pics.add(img5);
                                        if (ysImgList.get(5).endsWith(".gif")) {
                                            star_iv5.setVisibility(View.VISIBLE);
                                            details_iv5.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(5));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv5.setController(draweeController);
                                        } else {
                                            star_iv5.setVisibility(View.GONE);
                                            details_iv5.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(5), details_iv5, displayImageOptions);

                                        }
                                    }
                                    if (ysImgList.size() >= 7) {
                                        imgList.add(ysImgList.get(6));
                                        img6 = ysImgList.get(6);
                                        pics.add(img6);
                                        if (ysImgList.get(6).endsWith(".gif")) {
                                            star_iv6.setVisibility(View.VISIBLE);
                                            details_iv6.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(6));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv6.setController(draweeController);
                                        } else {
                                            star_iv6.setVisibility(View.GONE);
                                            details_iv6.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(6), details_iv6, displayImageOptions);

                                        }
                                    }
                                    if (ysImgList.size() >= 8) {
                                        imgList.add(ysImgList.get(7));
                                        img7 = ysImgList.get(7);
                                        pics.add(img7);
                                        if (ysImgList.get(7).endsWith(".gif")) {
                                            star_iv7.setVisibility(View.VISIBLE);
                                            details_iv7.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(7));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv7.setController(draweeController);
                                        } else {
                                            star_iv7.setVisibility(View.GONE);
                                            details_iv7.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(7), details_iv7, displayImageOptions);

                                        }
                                    }
                                    if (ysImgList.size() >= 9) {
                                        imgList.add(ysImgList.get(8));
                                        img8 = ysImgList.get(8);
                                        pics.add(img8);
                                        if (ysImgList.get(8).endsWith(".gif")) {
                                            star_iv8.setVisibility(View.VISIBLE);
                                            details_iv8.setVisibility(View.GONE);

                                            Uri uri = Uri.parse(ysImgList.get(8));

                                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            star_iv8.setController(draweeController);
                                        } else {
                                            star_iv8.setVisibility(View.GONE);
                                            details_iv8.setVisibility(View.VISIBLE);
                                            ImageLoader.getInstance().displayImage(ysImgList.get(8), details_iv8, displayImageOptions);

                                        }
                                    }


                                }
                                // The comments: page 1 replaces the list, a later page is appended.
                                if (postCommentBean.data != null && postCommentBean.data.commentList != null) {
                                    // num rather than pageIndex decides, so a pull-down and every
                                    // action reload through getDetail(1) both replace the list and
                                    // reset paging.
                                    if (num == 1) {
                                        pageIndex = 1;
                                        commentListBeans.clear();
                                    }
                                    for (PostCommentBean.DataBean.CommentListBean c : postCommentBean.data.commentList) {
                                        CommentListBean comment = new CommentListBean();
                                        // Comment ids must be numeric text; parseInt throws
                                        // NumberFormatException otherwise.
                                        comment.id = Integer.parseInt(c.id);
                                        comment.content = c.content;
                                        comment.createDate = c.createDate;
                                        comment.name = c.user.name;
                                        comment.headImg = c.user.headImg;
                                        commentListBeans.add(comment);
                                    }
                                    // mAdapter reads commentListBeans directly, so one notify
                                    // redraws every row.
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(CardDetailActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    //点赞
    private void getPraise() {
        // Sends a like request for id through the Volley wrapper. successListener1 handles the
        // reply.
        String url = URLs.GET_PRAISE;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", memberId);
        HttpVolleyRequest<BaseData> requestQueue = new HttpVolleyRequest<BaseData>(this, false);
        requestQueue.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener1(), errorListener());
    }

    //收藏
    private void getCollect() {
        // Sends a collect request for id. successListener2 shows any bonus and reloads page 1.
        String url = URLs.GET_COLLECT;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", memberId);
        HttpVolleyRequest<BaseData> requestQueue = new HttpVolleyRequest<BaseData>(this, false);
        requestQueue.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(), errorListener());
    }

    //评论
    private void addComment(String content) {
        // Top-level comment on post id. showComment sends here when type is 0, and
        // successListener3 closes the popup and reloads on success.
        String url = URLs.ADD_COMMENT;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", memberId);
        params.put("content", content);
        HttpVolleyRequest<BaseData> requestQueue = new HttpVolleyRequest<BaseData>(this, false);
        requestQueue.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener3(), errorListener());
    }

    //分享
    private void shareItem(String content, String ids) {
        id = ids;
        String url = URLs.SHARE_ITEM;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", memberId);
        params.put("medium", content);
        HttpVolleyRequest<BaseData> requestQueue = new HttpVolleyRequest<BaseData>(this, false);
        requestQueue.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener4(), errorListener());
    }

    private void requestOther(String content) {
        // Posts a reply: the same endpoint as addComment plus pid, the parent comment id. A server
        // reply of any status reloads page 1 so the new reply appears.
        OkHttpUtils
                .post()
                .url(URLs.ADD_COMMENT)
                .addParams("id", id)
                .addParams("memberId", memberId)
                .addParams("content", content)
                .addParams("pid", pid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        getDetail(1);
                    }
                });
    }

    @SuppressLint("NewApi")
    private void showComment(View layout) {
        // Full-height input popup anchored at the bottom of star_ll. It is kept in the popupWindow
        // field, which the close and publish buttons and successListener3 dismiss, so each call
        // replaces the previous popup.
        View contentView = View.inflate(this, R.layout.comment_pup, null);
        et_advise = (EditText) contentView.findViewById(R.id.et_advise);
        star_delete = (ImageView) contentView.findViewById(R.id.star_delete);
        star_publish = (Button) contentView.findViewById(R.id.star_publish);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it is up when the input popup opens.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  //没显示则显示
        star_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager mm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mm.hideSoftInputFromWindow(et_advise.getWindowToken(), 0); //强制隐藏键盘
                popupWindow.dismiss();
            }
        });
        // Blank or whitespace-only text is ignored. Otherwise the keyboard is hidden, the popup
        // closed and the trimmed text sent by type: 0 to addComment, 1 to requestOther with pid.
        star_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //内容不为空才发布
                if (!TextUtils.isEmpty(et_advise.getText().toString().trim())) {


                    InputMethodManager mm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mm.hideSoftInputFromWindow(et_advise.getWindowToken(), 0); //强制隐藏键盘
                    popupWindow.dismiss();
                    if (type == 0) {
                        addComment(et_advise.getText().toString().trim());

                    } else if (type == 1) {
                        requestOther(et_advise.getText().toString().trim());
                    }
                }
            }
        });
        // The width comes from the anchor's measured width, so the anchor must already be laid
        // out. The popup fills the full height.
        popupWindow = new PopupWindow(contentView, layout.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        // 0xb0000000 is black at about 69% opacity (alpha 0xb0 = 176 of 255), which dims the
        // screen behind the input.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // ADJUST_RESIZE lets the popup shrink above the keyboard so the input field stays visible.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.star_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }

    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    id1 = response.data.post.id;
                    //判断心
                    if (response.data != null && response.data.cStatus != null) {
                        if ("0".equals(response.data.cStatus)) {
                            star_collection.setImageResource(R.mipmap.collections);
                        } else {
                            star_collection.setImageResource(R.mipmap.heart);
                        }
                    }
                    //判断点赞
                    if (response.data != null && response.data.pStatus != null) {
                        if ("0".equals(response.data.pStatus)) {
                            star_like.setTextColor(getResources().getColor(R.color.black));
                            star_like_iv.setImageResource(R.mipmap.like);

                        } else {
                            star_like.setTextColor(getResources().getColor(R.color.viewfinder_mask));
                            star_like_iv.setImageResource(R.mipmap.select_like);

                        }
                    }
                    if (response.data != null && response.data.post != null) {
                        pics.clear();
                        imgList.clear();
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(CardDetailActivity.this));

                        star_head.setImageUrl(head, App.getInstance().mImageLoader);
                        star_nickname.setText(nickname);
                        star_details.setText(response.data.post.content);
                        if (categoryMap != null && categoryMap.size() > 0) {
                            addCategoryTag(star_details, categoryMap);
                        }
                        content = response.data.post.content;
                        cover = ysImgList.get(0);
                        pics.add(cover);
                        imgList.add(cover);
                        if (cover.endsWith(".gif")) {
                            details_iv.setVisibility(View.GONE);
                            player_view.setVisibility(View.GONE);
                            star_iv.setVisibility(View.VISIBLE);
                            Uri uri = Uri.parse(cover);

                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            star_iv.setController(draweeController);
                        } else {
                            if (!Tools.isNull(video)) {
                                player_view.setVisibility(View.VISIBLE);
                                lv_custom.setVisibility(View.GONE);
                            } else {
                                player_view.setVisibility(View.GONE);
                                details_iv.setVisibility(View.VISIBLE);
                                star_iv.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(cover, details_iv, displayImageOptions);
                            }

                        }
                        star_like.setText(response.data.post.likeCount);
                        star_comment.setText(response.data.post.commentCount);
                        if ("0".equals(response.data.post.commentFlag)) {
                            iv_comment.setVisibility(View.VISIBLE);
                            iv_comments.setVisibility(View.GONE);
                        } else {
                            iv_comment.setVisibility(View.GONE);
                            iv_comments.setVisibility(View.VISIBLE);
                        }
                        if (ysImgList.size() >= 2
                                && !Tools.isNull(ysImgList.get(1))) {

                            imgList.add(ysImgList.get(1));
                            img1 = ysImgList.get(1);
                            pics.add(img1);
                            if (ysImgList.get(1).endsWith(".gif")) {
                                star_iv1.setVisibility(View.VISIBLE);
                                details_iv1.setVisibility(View.GONE);

                                Uri uri = Uri.parse(ysImgList.get(1));

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv1.setController(draweeController);
                            } else {
                                star_iv1.setVisibility(View.GONE);
                                details_iv1.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(ysImgList.get(1), details_iv1, displayImageOptions);

                            }
                        }
                        if (ysImgList.size() >= 3
                                && !Tools.isNull(response.data.post.img2)) {

                            img2 = response.data.post.img2;
                            pics.add(img2);
                            imgList.add(response.data.post.img2);
                            if (response.data.post.img2.endsWith(".gif")) {
                                star_iv2.setVisibility(View.VISIBLE);
                                details_iv2.setVisibility(View.GONE);

                                Uri uri = Uri.parse(response.data.post.img2);

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv2.setController(draweeController);
                            } else {
                                star_iv2.setVisibility(View.GONE);
                                details_iv2.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(response.data.post.img2, details_iv2, displayImageOptions);

                            }
                        }
                        if (ysImgList.size() >= 4
                                && !Tools.isNull(response.data.post.img3)) {


                            imgList.add(response.data.post.img3);
                            img3 = response.data.post.img3;
                            pics.add(img3);
                            if (response.data.post.img3.endsWith(".gif")) {
                                star_iv3.setVisibility(View.VISIBLE);
                                details_iv3.setVisibility(View.GONE);

                                Uri uri = Uri.parse(response.data.post.img3);

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv3.setController(draweeController);
                            } else {
                                star_iv3.setVisibility(View.GONE);
                                details_iv3.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(response.data.post.img3, details_iv3, displayImageOptions);

                            }
                        }
                        if (ysImgList.size() >= 5
                                && !Tools.isNull(response.data.post.img4)) {


                            imgList.add(response.data.post.img4);
                            img4 = response.data.post.img4;
                            pics.add(img4);
                            if (response.data.post.img4.endsWith(".gif")) {
                                star_iv4.setVisibility(View.VISIBLE);
                                details_iv4.setVisibility(View.GONE);

                                Uri uri = Uri.parse(response.data.post.img4);

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv4.setController(draweeController);
                            } else {
                                star_iv4.setVisibility(View.GONE);
                                details_iv4.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(response.data.post.img4, details_iv4, displayImageOptions);

                            }
                        }
                        if (ysImgList.size() >= 6
                                && !Tools.isNull(response.data.post.img5)) {


                            imgList.add(response.data.post.img5);
                            img5 = response.data.post.img5;
                            pics.add(img5);
                            if (response.data.post.img5.endsWith(".gif")) {
                                star_iv5.setVisibility(View.VISIBLE);
                                details_iv5.setVisibility(View.GONE);

                                Uri uri = Uri.parse(response.data.post.img5);

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv5.setController(draweeController);
                            } else {
                                star_iv5.setVisibility(View.GONE);
                                details_iv5.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(response.data.post.img5, details_iv5, displayImageOptions);

                            }
                        }
                        if (ysImgList.size() >= 7
                                && !Tools.isNull(response.data.post.img6)) {


                            imgList.add(response.data.post.img6);
                            img6 = response.data.post.img6;
                            pics.add(img6);
                            if (response.data.post.img6.endsWith(".gif")) {
                                star_iv6.setVisibility(View.VISIBLE);
                                details_iv6.setVisibility(View.GONE);

                                Uri uri = Uri.parse(response.data.post.img6);

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv6.setController(draweeController);
                            } else {
                                star_iv6.setVisibility(View.GONE);
                                details_iv6.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(response.data.post.img6, details_iv6, displayImageOptions);

                            }
                        }
                        if (ysImgList.size() >= 8
                                && !Tools.isNull(response.data.post.img7)) {


                            imgList.add(response.data.post.img7);
                            img7 = response.data.post.img7;
                            pics.add(img7);
                            if (response.data.post.img7.endsWith(".gif")) {
                                star_iv7.setVisibility(View.VISIBLE);
                                details_iv7.setVisibility(View.GONE);

                                Uri uri = Uri.parse(response.data.post.img7);

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv7.setController(draweeController);
                            } else {
                                star_iv7.setVisibility(View.GONE);
                                details_iv7.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(response.data.post.img7, details_iv7, displayImageOptions);

                            }
                        }
                        if (ysImgList.size() >= 9
                                && !Tools.isNull(response.data.post.img8)) {


                            imgList.add(response.data.post.img8);
                            img8 = response.data.post.img8;
                            pics.add(img8);
                            if (response.data.post.img8.endsWith(".gif")) {
                                star_iv8.setVisibility(View.VISIBLE);
                                details_iv8.setVisibility(View.GONE);

                                Uri uri = Uri.parse(response.data.post.img8);

                                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                        .setUri(uri)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                star_iv8.setController(draweeController);
                            } else {
                                star_iv8.setVisibility(View.GONE);
                                details_iv8.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(response.data.post.img8, details_iv8, displayImageOptions);

                            }
                        }
                    }

                    //评论列表
                    if (response.data != null && response.data.commentList != null) {
                        if (pageIndex == 1) {
                            commentListBeans.clear();
                        }
                        commentListBeans.addAll(response.data.commentList);
                        mAdapter.notifyDataSetChanged();
                    }




                } else {
                    if (response.msg != null) {
                        Toast.makeText(CardDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    //点赞
    private Response.Listener<BaseData> successListener1() {
        // On status "1" shows the bonus toast when bonusPoint is neither "" nor "0", then reloads
        // page 1 so the like icon and count match the server. Other statuses log and show the
        // server's message.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        //获得动态加积分
                        MyToast.makeTextAnim(CardDetailActivity.this, R.string.personal_center_hint8, response.data.bonusPoint, R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                    }
                    getDetail(1);
                } else {
                    if (response.msg != null) {
                        Log.e("===response.msg===", "onResponse: " + response.msg);
                        Toast.makeText(CardDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    //收藏
    private Response.Listener<BaseData> successListener2() {
        // Same flow as the like handler, with the collect bonus text. The reload redraws the heart
        // from cStatus.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        //获得动态加积分
                        MyToast.makeTextAnim(CardDetailActivity.this, R.string.personal_center_hint6, response.data.bonusPoint, R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                    }
                    getDetail(1);
                } else {
                    if (response.msg != null) {
                        Log.e("===response.msg===", "onResponse: " + response.msg);
                        Toast.makeText(CardDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    //评论
    private Response.Listener<BaseData> successListener3() {
        // On success dismisses the comment popup, shows any bonus and reloads page 1. Known
        // rejection messages "Tries Limit", "Similar Limit" and "Emoji Limit" map to localized
        // toasts; any other message is logged and shown as the server sent it.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    popupWindow.dismiss();
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        //获得动态加积分
                        MyToast.makeTextAnim(CardDetailActivity.this, R.string.personal_center_hint9, response.data.bonusPoint, R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                    }
                    getDetail(1);
                } else {
                    if (response.msg != null) {
                        switch (response.msg) {
                            case "Tries Limit":
                                //评论太快
                                Toast.makeText(CardDetailActivity.this, R.string.star_comment_fast, Toast.LENGTH_SHORT).show();
                                break;
                            case "Similar Limit":
                                //评论和上一条一样
                                Toast.makeText(CardDetailActivity.this, R.string.star_comment_be_similar, Toast.LENGTH_SHORT).show();
                                break;
                            case "Emoji Limit":
                                //评论没有表情
                                Toast.makeText(CardDetailActivity.this, R.string.star_comment_no_expression, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Log.e("===response.msg1===", "onResponse: " + response.msg);
                                Toast.makeText(CardDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                                break;


                        }

                    }
                }
            }
        };
    }


    //分享
    private Response.Listener<BaseData> successListener4() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        //获得动态加积分
                        MyToast.makeTextAnim(CardDetailActivity.this, R.string.share, response.data.bonusPoint, R.layout.toast, 1500, R.style.Lite_Animation_Toast).show();
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(CardDetailActivity.this, response.msg, Toast.LENGTH_SHORT).show();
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
                //网络请求错误
            }
        };
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // 按下回车键时提示发布
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            Toast.makeText(this, R.string.publish, Toast.LENGTH_SHORT).show();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The refresh header closes at once, before the request, so it does not wait for the
        // network.
        scrollView.onRefreshComplete();
        // Back to page 1; the response replaces the list.
        pageIndex = 1;
        getDetail(pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        scrollView.onRefreshComplete();
        // Example: at page 3 a pull-up asks for page 4. If that fails, getDetail's error handler
        // steps back to 3 so the next pull-up asks for 4 again. Comments of a page that loaded are
        // appended.
        pageIndex += 1;
        getDetail(pageIndex);
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        // The base class plays video into this view.
        return player_view;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The thumbnail is an ImageView filled by loadCover from the video URL itself. Caching
        // while playing is on, touch gestures are enabled and the blank title keeps the title bar
        // empty.
        ImageView imageView = new ImageView(this);
        loadCover(imageView, video);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(video)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    private void loadCover(ImageView imageView, String url) {
        // Glide decodes the video frame at 3,000,000 microseconds, 3 seconds in, as a
        // center-cropped thumbnail. The application context ties the load to the app's lifetime
        // instead of this activity.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getApplicationContext())
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .frame(3000000)
                                .centerCrop()
                )
                .load(url)
                .into(imageView);
    }

    @Override
    public void clickForFullScreen() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView load is dropped first. The EventBus unregister below matches the register in
        // onCreate; without it EventBus would keep a reference to this destroyed activity.
        star_web.loadUrl(null);
        //注销订阅者
        EventBus.getDefault().unregister(this);

    }
}
