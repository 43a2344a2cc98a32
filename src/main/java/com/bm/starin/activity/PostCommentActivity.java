/*
 * Shows one post's detail screen with its paged comment list, and lets the user comment, reply to
 * a comment, like, collect, share, report and shield the post. onCreate binds the views, reads the
 * Intent extras and the stored user id in init, attaches listeners, then calls getData, whose
 * OkHttp response fills listData and post and calls loadData to draw the header, counters, topic
 * tags and images. Field num is the comment page: pull-down resets it to 1, pull-up raises it
 * before getData, and a failed pull-up steps it back. comment_type and pid, set by the reply popup
 * and reset on publish or keyboard hide, decide whether addComment targets the post or a comment.
 * Like, collect, share and comment go through Volley requests whose listeners show bonus-point
 * toasts, and a stored comment reloads page 1.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.R;
import com.bm.starin.adapter.HomeGvAdapter;
import com.bm.starin.adapter.PostCommentAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.bean.PostCommentBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.KeybordS;
import com.bm.starin.utils.ShareUtils;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.SoftKeyBoardListener;
import com.bm.starin.utils.Tools;
import com.bm.starin.utils.ViewHeightUtils;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CollectionView;
import com.bm.starin.views.LikeView;
import com.bm.starin.views.MyLinearLayoutManager;
import com.bm.starin.views.MyRecyclerView;
import com.bm.starin.views.MyToast;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so addListeners can pass this activity to many views, and
 * onClick tells them apart by view id.
 */
public class PostCommentActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Sent as pageNo in getData; starts at 1 and only pull-up raises it, so listData grows by one
     * page of 10 per successful pull-up.
     */
    private int num = 1;//点击更多展示的页数;
    private ImageView star_video_cover;
    private ImageView star_video_img_defaule;
    private PullToRefreshScrollView star_sl; //PullToRefreshScrollView
    private RelativeLayout star_rl;//上部分。
    private CircleImageView star_icon;//头像
    private ImageView star_vip; //认证用户
    private TextView star_name; //昵称
    private TextView star_time; //时间
    private TextView star_times; //单位
    private CollectionView star_collection; //收藏
    private TextView star_link; //链接
    private TextView star_title; //内容
    private ImageView star_single_img; //图片
    private ImageView star_double_left_img; //双图左
    private ImageView star_double_right_img; //双图右
    private SimpleDraweeView star_double_left_gif; //双图左
    private SimpleDraweeView star_double_right_gif; //双图右
    private SimpleDraweeView star_single_img_gif;
    private ImageView star_single_gif_default;
    private ImageView star_double_left_gif_default; //双图左
    private ImageView star_double_right_gif_default; //双图右
    private LinearLayout star_double_ll; //双图
    private LinearLayout star_grid_ll;
    private RelativeLayout star_single_rl;
    private MyRecyclerView star_grid; //多图
    private ImageView star_share;
    private ListView star_lv;//评论列表;
    private Button star_publish_content;
    private EditText star_comment_content;
    private RelativeLayout star_video_rl;
    private CollectionView star_collection1;
    private RelativeLayout star_re;
    private ImageView star_more;
    private TextView star_comment;
    private TextView star_integrals;
    /**
     * Last parsed comment response; loadData reads its cStatus and pStatus to set the collect and
     * like icons.
     */
    private PostCommentBean postCommentBean;
    private PostCommentAdapter postCommentAdapter;
    private ImageView star_cancel;
    /**
     * Stored "user_info_id"; read in init and again in onResume, so a login done in another
     * activity is seen on return. Empty or null counts as logged out in every login check below.
     */
    private String memberId;
    /**
     * Post from the latest successful response; null until then, and replaced on every page load,
     * including pull-ups.
     */
    private PostCommentBean.DataBean.PostBean post;
    private LinearLayout ll_comment;
    private LikeView likeView;
    private ImageView iv_comment;
    private LinearLayout ll_like;
    /**
     * Post id from the Intent extra "id"; getData and addComment send it as "id", and shareItem
     * overwrites it.
     */
    private String id;
    private String nickname;
    private String head;
    private String createDate;
    private String link;
    private String video;
    private String addV;
    private String picture;
    private String userId;
    private ArrayList<String> ysImgList;
    /**
     * loadImg reads only slImgList and shows no image block at all when it is null.
     */
    private ArrayList<String> slImgList;
    /**
     * Screen width in pixels from init; image sizes are cut from it with integer division, e.g.
     * 1080 gives a 1080x864 single image and two 540x540 double images.
     */
    private int maxWidth;
    private List<PostCommentBean.DataBean.CommentListBean> data = new ArrayList<>();
    private SharedPreferencesUtil spu;
    private String userName;
    /**
     * Set to 1 by the reply button in showPopWindow, set back to 0 after publishing and whenever
     * the soft keyboard hides.
     */
    private int comment_type = 0;//评论类型：0评论帖子，1评论评论
    /**
     * All loaded comment pages in order; the page-1 response clears it before adding, later pages
     * append.
     */
    private List<PostCommentBean.DataBean.CommentListBean> listData = new ArrayList<>(); //评论集合的数据
    /**
     * Id of the comment being replied to; set by the reply button and not cleared, so addComment
     * sends it only while comment_type is 1.
     */
    private String pid="";
    /**
     * Post id as returned by the server (post.id); report and shield requests send this one rather
     * than the Intent id.
     */
    private String id1;
    /**
     * Topic list copied from each response; textClick prefixes the names with " #" in place and
     * loadData turns them into tappable spans.
     */
    private List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap=new ArrayList<>();//类别话题

    /**
     * Values getItemViewType returns and loadImg compares to pick which image block is visible.
     */
    private int ITEM_VIDEO = 3;
    private int ITEM_SINGLE_IMG = 0;
    private int ITEM_DOUBLE_IMG = 1;
    private int ITEM_GRID_IMG = 2;
    /**
     * All topic names joined by textClick, e.g. " #Travel #Food", appended after the post text.
     */
    private String likeUsers;

    /**
     * Set on star_sl in init with Mode.BOTH, so both pull directions reach getData.
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            //网络请求
            num = 1;
            // Page 1 makes the response clear listData before adding, so a pull-down replaces the
            // list instead of repeating it.
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Raised before the request so getData sends the next page; onError lowers it again
            // when the request fails.
            num++;
            getData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postcomment);
        // Registering needs the @Subscribe method getCategoryData below; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: findViews must run before init uses star_sl, and init must run before
        // getData because getIntentData and init set the id and memberId that getData sends.
        findViews();
        init();
        addListeners();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the screen comes back, so a login made meanwhile is used by the next
        // comment, report or shield.
        memberId = spu.getStringByKey("user_info_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the finished activity gets no more events.
        EventBus.getDefault().unregister(this);
    }

    private List<String> imgList;
    private GridView g;


    /**
     * Reads the post and author values passed by the opening screen; any extra that was not passed
     * stays null.
     */
    public void getIntentData(){
        id=getIntent().getStringExtra("id");
        nickname=getIntent().getStringExtra("nickname");
        head=getIntent().getStringExtra("headImg");
        createDate=getIntent().getStringExtra("createDate");
        link=getIntent().getStringExtra("link");
        video=getIntent().getStringExtra("video");
        addV=getIntent().getStringExtra("addV");
        picture=getIntent().getStringExtra("picture");
        userId=getIntent().getStringExtra("user");
        ysImgList = getIntent().getStringArrayListExtra("ysImgList");
        slImgList = getIntent().getStringArrayListExtra("slImgList");
    }

    /**
     * Posts id, memberId, pageNo and a page size of 10 to GET_COMMENT; on status 1 the comments go
     * into listData (replacing on page 1, appending otherwise), the topics into categoryMap, and
     * the post is redrawn by loadData.
     */
    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        String url = URLs.GET_COMMENT;
        params.put("id", id);
        params.put("memberId", memberId);
        params.put("pageNo", num + "");
        params.put("pageSize", "10");
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Ends the pull indicator on both outcomes so the next pull can start.
                        star_sl.onRefreshComplete();
                        // A failed pull-up page is asked for again by the next pull-up.
                        if (num > 1) {
                            num--;
                        }
                        Toast.makeText(PostCommentActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        star_sl.onRefreshComplete();
                        Gson gson = new Gson();
                        if (response != null) {
                            // A null body is skipped entirely; any other body is parsed with Gson
                            // into the full response bean.
                            postCommentBean = gson.fromJson(response, PostCommentBean.class);
                            // Any status other than 1 only shows the general error toast and
                            // leaves listData, post and the header unchanged.
                            if (1 == postCommentBean.status) {
                                if (num == 1) {
                                    listData.clear();
                                }
                                listData.addAll(postCommentBean.data.commentList);
                                // A new adapter is built over the whole listData each time, so the
                                // list shows every page loaded so far, not just the new one.
                                postCommentAdapter = new PostCommentAdapter(listData, PostCommentActivity.this, id);
                                // Tapping a comment row opens the bottom popup for that comment,
                                // from which the user can reply or report.
                                postCommentAdapter.setCommentClick(new PostCommentAdapter.MyCommentClick() {
                                    @Override
                                    public void click(Object o) {
                                        PostCommentBean.DataBean.CommentListBean bean = (PostCommentBean.DataBean.CommentListBean) o;
                                        showPopWindow(bean);
                                    }
                                });
                                star_lv.setAdapter(postCommentAdapter);
                                // Runs after setAdapter, so it works from the adapter that holds
                                // every loaded page.
                                ViewHeightUtils.setListViewHeightBasedOnChildren(star_lv);
                                // Clear then addAll keeps the same list object that loadData
                                // passes to addCategoryTag, filled only with this response's
                                // topics.
                                if (categoryMap!=null){
                                    categoryMap.clear();
                                    categoryMap.addAll(postCommentBean.data.post.categoryMap);
                                }
                                // The header is redrawn on every successful response, including
                                // pull-up pages, from the post in that response.
                                post = postCommentBean.data.post;
                                loadData();
                            } else {
                                Toast.makeText(PostCommentActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    /**
     * Fills the header from post: avatar, badge, name, age of the post, collect and like state,
     * text with topic tags, link host, counters and the media block; does nothing while post is
     * null.
     */
    private void loadData() {
        if (post != null) {
            Log.e("===headimg===","loadData: "+post.headImg);
            Glide.with(this).load(post.headImg).into(star_icon);
            // Only "0" hides the badge; any other value leaves it as the layout has it.
            if ("0".equals(post.addV)) {
                star_vip.setVisibility(View.GONE);
            }
            // Kept for the report and shield actions, which need the server's post id.
            this.id1 = post.id;
            star_name.setText(post.userName);//昵称
            // createDate must be a millisecond timestamp string; setTime turns it into a count and
            // unit.
            setTime(post.createDate);
            // Both icons are set only when cStatus is present; "1" means already collected or
            // liked, anything else means not.
            if (null != postCommentBean && postCommentBean.data.cStatus != null) {
                if ("1".equals(postCommentBean.data.cStatus)) {
                    star_collection.setHasLike(true);
                } else {
                    star_collection.setHasLike(false);
                }
                if ("1".equals(postCommentBean.data.pStatus)) {
                    likeView.setHasLike(true);
                } else {
                    likeView.setHasLike(false);
                }
            }
            star_title.setText(post.content);//内容
            // Must follow setText, because addClickablePart builds its text from the TextView's
            // current content plus the tags.
            addCategoryTag(star_title,categoryMap);
            star_collection.setLikeCount(1);
            // The same collect request is sent whatever isCancel is; the reply's cStatus decides
            // whether the bonus toast shows. Without a stored user id the login screen opens
            // instead.
            star_collection.setOnLikeListeners(new CollectionView.OnLikeListeners() {
                @Override
                public void like(boolean isCancel) {
                    if (!Tools.isNull(spu.getStringByKey("user_info_id"))) {
                        String userId = spu.getStringByKey("user_info_id");
                        getCollect(userId, post.id + "");
                    } else {
                        Intent loginIntent = new Intent(PostCommentActivity.this, UserLoginActivity.class);
                        startActivity(loginIntent);
                    }
                }
            });
            // Shows only the host part of the post link, or nothing when getDomain finds no third
            // slash.
            star_link.setText(getDomain(post.link));
            star_comment.setText(post.commentCount);//评论数

            loadImg(post);

            star_integrals.setText(post.postIntegral);//积分
            // likeCount is parsed with Integer.parseInt, which throws NumberFormatException for
            // null or non-numeric text.
            likeView.setLikeCount(Integer.parseInt(post.likeCount));
            // The post's like flag and count change first, then the praise request goes out when a
            // user id is stored; otherwise the login screen opens.
            likeView.setOnLikeListeners(new LikeView.OnLikeListeners() {
                @Override
                public void like(boolean isCancel) {
                    post.setHasLike(!isCancel);
                    if (isCancel) {
                        post.delLikeCount();
                    } else {
                        post.addLikeCount();
                    }
                    if (!Tools.isNull(spu.getStringByKey("user_info_id"))) {
                        String userId = spu.getStringByKey("user_info_id");
                        getPraise(userId, post.id + "");
                    } else {
                        Intent loginIntent = new Intent(PostCommentActivity.this, UserLoginActivity.class);
                        startActivity(loginIntent);
                    }
                }
            });

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getCategoryData(List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap){
    }

    /**
     * 添加类别标签
     * @param tv
     */
    private void addCategoryTag(TextView tv,List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap2) {
        // Only forwards to textClick, which does the work.
        textClick(tv,categoryMap2);
    }
    /**
     * 文字点击效果
     * @param tv
     */
    private void textClick(TextView tv,List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap2) {
        // Builds the tag string and sets the tappable text; a null list leaves the TextView as
        // loadData set it. Example: names Travel and Food become " #Travel" and " #Food", joined
        // as " #Travel #Food".
        StringBuilder sbBuilder=new StringBuilder();
        if (categoryMap2!=null){
            for (int i = 0; i < categoryMap2.size(); i++) {
                // The contains check keeps a name from getting a second " #" if the same bean
                // passes through here again.
                if (!categoryMap2.get(i).name.contains(" #")){
                    categoryMap2.get(i).name=" #"+categoryMap2.get(i).name;
                }
            }
            for (int i = 0; i < categoryMap2.size(); i++) {
                sbBuilder.append(categoryMap2.get(i).name);
            }
            likeUsers=sbBuilder.toString();
            // Without LinkMovementMethod the ClickableSpans would draw but taps on them would not
            // reach onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(addClickablePart(likeUsers, tv, categoryMap2));
        }
    }
    /**
     * 添加可点击部分 的部分
     *内容超过50个字符时截断
     * @param str
     *            话题标签的String
     * @return
     */
    private SpannableStringBuilder addClickablePart(String str, TextView tv, List<PostCommentBean.DataBean.PostBean.categoryMapBean> categoryMap) {
        // Appends the tags after the current text plus a space, keeping only its first 50
        // characters when longer. Example: 80 characters of content become 81 with the space, so
        // newStr is the first 50 plus " #Travel"; 49 characters plus the space make exactly 50 and
        // are kept whole.
        String oldContent=tv.getText().toString()+" ";
        StringBuffer sb=new StringBuffer(oldContent);
        String newStr;
        if (oldContent.length()>50){
            newStr=sb.substring(0,50)+str;
        }else {
            newStr=oldContent+str;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);
        for (int i = 0; i < categoryMap.size(); i++) {
            String name=categoryMap.get(i).name;
            // Each tag is found by its first occurrence in newStr; a name that is not found (-1)
            // gets no span.
            int start=newStr.indexOf(name);
            if (start!=-1){
                // Copied into a final local because the anonymous span class can only capture
                // effectively final variables.
                final int finalI = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(PostCommentActivity.this,TopicActivity.class);
                        // Opens the topic screen with the tapped topic's id under the key "user".
                        intent.putExtra("user", categoryMap.get(finalI).id);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Starts from the default link drawing, then replaces the color and
                        // removes the underline.
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.general_text_color3));//设置文字颜色
                        ds.setUnderlineText(false); //去除超链接的下划线
                    }
                };
                // Covers exactly the tag text, from its start to start plus its length, with no
                // span flags.
                ssb.setSpan(clickableSpan,start,start+name.length(),0);
            }
        }
        return ssb;
    }

    /**
     *判断内容项的类型：单图、双图、多图、视频；
     * @return 0,1,2,3，帖子为空时999
     */
    public int getItemViewType() {
        // Checks in order: no post gives 999, a non-empty video gives 3, then image fields decide.
        // Examples: video "", img1 null gives 0 whatever picture holds; picture "a", img1 "b",
        // img2 "" gives 1; picture "a", img1 "b", img2 "c" gives 2.
        if (post == null)
            return 999;
        else if (post.video != null && !TextUtils.isEmpty(post.video)) {
            return ITEM_VIDEO;
        } else if ((!TextUtils.isEmpty(post.picture) && post.picture != null && TextUtils.isEmpty(post.img1)) || post.img1 == null) {
            return ITEM_SINGLE_IMG;
        } else if ((!TextUtils.isEmpty(post.picture) && post.picture != null && !TextUtils.isEmpty(post.img1) && post.img1 != null && TextUtils.isEmpty(post.img2)) || post.img2 == null) {
            return ITEM_DOUBLE_IMG;
        } else {
            return ITEM_GRID_IMG;
        }
    }

    /**
     * Edits the view's own layout params and sets them back, so only width and height change and
     * the view is laid out again.
     */
    private void setHeightWidth(ImageView iv, int width, int height) {
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);
    }

    /**
     * Judged by the suffix alone and case-sensitive: "x.gif" counts as a GIF, "x.GIF" does not.
     */
    private boolean urlIsGif(String url) {
        return url.endsWith(".gif");
    }

    /**
     * Universal Image Loader draws the same placeholder while loading, on failure and for an empty
     * URI; ImageScaleType.NONE decodes without scaling down.
     */
    private void loadPicture( String picture,ImageView iv) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)//使用EXIF参数
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(R.mipmap.no_img_default)
                .showImageOnFail(R.mipmap.no_img_default)
                .showImageForEmptyUri(R.mipmap.no_img_default)
                .build();
        ImageLoader.getInstance().displayImage(picture,iv,options);
    }

    /**
     * Fresco plays an animated image by itself once loaded because auto-play is on.
     */
    private void loadGifImg(String picture, SimpleDraweeView iv) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(picture)
                .setAutoPlayAnimations(true)
                .build();
        iv.setController(controller);
    }

    /**
     * Shows exactly one media block for the type from getItemViewType and hides the others it
     * names; images come from slImgList by index, index 0 for video and single, 0 and 1 for
     * double, so the list must hold that many entries.
     */
    private void loadImg(PostCommentBean.DataBean.PostBean bean) {
        if (post != null&&slImgList!=null) {
            int type = getItemViewType();
            // The video block shows the first slImgList entry as cover at full width and four
            // fifths height, with the shipin icon over it.
            if (type==ITEM_VIDEO){
                star_video_rl.setVisibility(View.VISIBLE);
                star_single_rl.setVisibility(View.GONE);
                star_grid_ll.setVisibility(View.GONE);
                star_video_img_defaule.setImageResource(R.mipmap.shipin);
                star_video_img_defaule.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadPicture(slImgList.get(0),star_video_cover);
                setHeightWidth(star_video_cover,maxWidth,maxWidth/5*4);
            }else if (type==ITEM_SINGLE_IMG){
                star_video_rl.setVisibility(View.GONE);
                star_single_rl.setVisibility(View.VISIBLE);
                star_double_ll.setVisibility(View.GONE);
                star_grid_ll.setVisibility(View.GONE);
                // A GIF goes into the Fresco view with its overlay shown; any other image goes
                // into the plain ImageView through loadPicture.
                if (urlIsGif(slImgList.get(0))) {
                    star_single_img_gif.setVisibility(View.VISIBLE);
                    star_single_gif_default.setVisibility(View.VISIBLE);
                    star_single_img.setVisibility(View.GONE);
                    loadGifImg(slImgList.get(0),star_single_img_gif);
                    setHeightWidth(star_single_img_gif, maxWidth, maxWidth / 5 * 4);
                } else {
                    star_single_img_gif.setVisibility(View.GONE);
                    star_single_gif_default.setVisibility(View.GONE);
                    star_single_img.setVisibility(View.VISIBLE);
                    star_single_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadPicture(slImgList.get(0),star_single_img);
                    setHeightWidth(star_single_img, maxWidth, maxWidth / 5 * 4);
                }
            }else if (type==ITEM_DOUBLE_IMG){
                star_video_rl.setVisibility(View.GONE);
                star_single_rl.setVisibility(View.GONE);
                star_double_ll.setVisibility(View.VISIBLE);
                star_grid_ll.setVisibility(View.GONE);
                // Each half of the double block decides GIF or not on its own URL, so one side can
                // be animated and the other not.
                if (urlIsGif(slImgList.get(0))){
                    star_double_left_gif.setVisibility(View.VISIBLE);
                    star_double_left_gif_default.setVisibility(View.VISIBLE);
                    star_double_left_img.setVisibility(View.GONE);
                    loadGifImg(slImgList.get(0),star_double_left_gif);
                    setHeightWidth(star_double_left_gif,maxWidth/2,maxWidth/2);
                }else {
                    star_double_left_gif.setVisibility(View.GONE);
                    star_double_left_gif_default.setVisibility(View.GONE);
                    star_double_left_img.setVisibility(View.VISIBLE);
                    loadPicture(slImgList.get(0),star_double_left_img);
                    setHeightWidth(star_double_left_img,maxWidth/2,maxWidth/2);
                }
                if (urlIsGif(slImgList.get(1))){
                    star_double_right_gif.setVisibility(View.VISIBLE);
                    star_double_right_gif_default.setVisibility(View.VISIBLE);
                    star_double_right_img.setVisibility(View.GONE);
                    loadGifImg(slImgList.get(1),star_double_right_gif);
                    setHeightWidth(star_double_right_gif,maxWidth/2,maxWidth/2);
                }else {
                    star_double_right_gif.setVisibility(View.GONE);
                    star_double_right_gif_default.setVisibility(View.GONE);
                    star_double_right_img.setVisibility(View.VISIBLE);
                    loadPicture(slImgList.get(1),star_double_right_img);
                    setHeightWidth(star_double_right_img,maxWidth/2,maxWidth/2);
                }
            }else if (type==ITEM_GRID_IMG){
                star_video_rl.setVisibility(View.GONE);
                star_single_rl.setVisibility(View.GONE);
                star_double_ll.setVisibility(View.GONE);
                star_grid_ll.setVisibility(View.VISIBLE);
                // Several images go into a horizontal RecyclerView; the adapter gets the screen
                // width to size its items.
                HomeGvAdapter homeGvAdapter = new HomeGvAdapter(slImgList,this,star_grid);
                homeGvAdapter.setMaxWidth(maxWidth);
                MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
                manager.setOrientation(MyLinearLayoutManager.HORIZONTAL);//水平方向
                star_grid.setLayoutManager(manager);
                star_grid.setAdapter(homeGvAdapter);
                // Tapping the image strip closes this screen, like the single, double and video
                // blocks in onClick.
                star_grid.setClickListener(new MyRecyclerView.myClickListener() {
                    @Override
                    public void click() {
                        finish();
                    }
                });
            }
        }
    }


    //分享
    private void shareItem(String content, String id) {
        // Overwrites the post id field, so later getData and addComment calls send this id.
        this.id = id;
        String url = URLs.SHARE_ITEM;// 分享接口
        HashMap<String, String> params = new HashMap<>();
        params.put("id", this.id);
        params.put("memberId", memberId);
        // The share medium is sent as "medium"; the result toast comes from successListener4.
        params.put("medium", content);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
                this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null,
                successListener4(), errorListener());
    }


    //评论部分：
    private void addComment(String content, String pid) {
        // Sends the post id from the Intent, the user, the text and comment_type; there is no
        // length check, so an empty trimmed text is sent as it is. Success goes to
        // successListener3, transport failure to errorListener.
        String url = URLs.ADD_NEW_COMMENT;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", this.id);
        params.put("memberId", memberId);
        params.put("content", content);
        params.put("type", comment_type + "");
        // pid is sent only with type 1, which replies to the comment given by pid; type 0 comments
        // on the post, whatever pid a reply left behind.
        if (comment_type == 1 && pid != null && !"".equals(pid)) {
            params.put("pid", pid);
        }
        Log.e("===post-type===", "addComment:comment_type= " + comment_type);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
                this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null,
                successListener3(), errorListener());
    }

    //点赞
    private void getPraise(String userId, String id) {
        // The same request serves like and unlike; the toast for a positive bonusPoint comes from
        // successListener2.
        String url = URLs.GET_PRAISE;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(), errorListener());

    }

    //收藏
    private void getCollect(String userId, String id) {
        // Toggles collection on the server; successListener reads the new state from cStatus.
        String url = URLs.GET_COLLECT;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(
                this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null,
                successListener(), errorListener());
    }


    //收藏的监听
    private Response.Listener<BaseData> successListener() {
        // On status "1", a bonus toast shows only when the new cStatus is "1" and bonusPoint is
        // neither "" nor "0"; on any other status the server message is shown if present.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    if ("1".equals(response.data.cStatus)) {
                        if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                            MyToast.makeTextAnim(PostCommentActivity.this, R.string.personal_center_hint6, response.data.bonusPoint, R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                        }
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(PostCommentActivity.this, response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }
    //点赞监听
    private Response.Listener<BaseData> successListener2() {
        // On status "1", shows the like bonus toast when bonusPoint is neither "" nor "0";
        // otherwise shows the server message if present.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        MyToast.makeTextAnim(PostCommentActivity.this, R.string.personal_center_hint8, response.data.bonusPoint, R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(PostCommentActivity.this, response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }
    //评价监听
    private Response.Listener<BaseData> successListener3() {
        // On status "1", shows the comment bonus toast when bonusPoint is neither "" nor "0", then
        // reloads page 1 so the new comment appears.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        MyToast.makeTextAnim(PostCommentActivity.this, R.string.personal_center_hint9, response.data.bonusPoint, R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                    }
                    // The comment is stored: page 1 is loaded again and replaces the list.
                    num = 1;
                    getData();
                } else {
                    if (response.msg != null) {
                        // Three server codes map to local messages (too fast, too similar, emoji
                        // not allowed); any other message is shown as sent.
                        switch (response.msg) {
                            case "Tries Limit":
                                Toast.makeText(PostCommentActivity.this, R.string.star_comment_fast, Toast.LENGTH_SHORT).show();
                                break;
                            case "Similar Limit":
                                Toast.makeText(PostCommentActivity.this, R.string.star_comment_be_similar, Toast.LENGTH_SHORT).show();
                                break;
                            case "Emoji Limit":
                                Toast.makeText(PostCommentActivity.this, R.string.star_comment_no_expression, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(PostCommentActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            }
        };
    }
    //分享回调
    private Response.Listener<BaseData> successListener4() {
        // On status "1", shows the share bonus toast for 1500 ms when bonusPoint is neither "" nor
        // "0"; otherwise the server message.
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        MyToast.makeTextAnim(PostCommentActivity.this, R.string.share, response.data.bonusPoint, R.layout.toast, 1500, R.style.Lite_Animation_Toast).show();
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(PostCommentActivity.this, response.msg, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(PostCommentActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * 返回链接中的域名
     *
     * @param myUrl
     * @return
     */
    public String getDomain(String myUrl) {
        String s = "";
        if (myUrl == null || "".equals(myUrl)) {
            return s;
        }
        int i, j = 0, result = 0, result2 = 0;
        for (i = 0; i < myUrl.length(); i++) {
            if (myUrl.charAt(i) == '/') {
                j++;
                if (j == 2) {
                    result = i;
                } else if (j == 3) {
                    result2 = i;
                }
            }
        }
        if (result2 > result && result2 <= myUrl.length() && result <= myUrl.length()) {
            s = myUrl.substring(result + 1, result2);
        }
        return s;
    }

    /**
     * Shows the post's age as a count in star_time and a unit in star_times; each unit is rounded
     * up and the largest fitting one wins. Long.valueOf throws NumberFormatException for null or
     * non-numeric input.
     */
    private void setTime(String str) {
        long t = Long.valueOf(str);
        long time = System.currentTimeMillis() - t;
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);// 月前
        long year = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年前
        // Example: 3 h 10 min is 11,400,000 ms, giving hour = ceil(3.17) = 4 and day, month, year
        // = 1, so only the hour test passes and "4" hours is shown.
        if (year - 1 > 0) {
            star_time.setText(year + "");
            star_times.setText(R.string.year);
        } else {
            if (month - 1 > 0) {
                star_time.setText(month + "");
                star_times.setText(R.string.month);
            } else {
                // Passes only from day 3; at 30 h, day = ceil(1.25) = 2 fails here, hour = 30
                // passes the next test, and hour >= 24 shows "1" day.
                if (day - 1 > 1) {
                    star_time.setText(day + "");
                    star_times.setText(R.string.day);
                } else {
                    if (hour - 1 > 0) {
                        if (hour >= 24) {
                            star_time.setText("1");
                            star_times.setText(R.string.day);
                        } else {
                            star_time.setText(hour + "");
                            star_times.setText(R.string.hour);
                        }
                    } else {
                        if (minute - 1 > 0) {
                            if (minute == 60) {
                                star_time.setText("1");
                                star_times.setText(R.string.minute);
                            } else {
                                star_time.setText(minute + "");
                                star_times.setText(R.string.minute);
                            }
                        } else {
                            // A minute or less, or a time ahead of the device clock, shows "now".
                            if (mill == 60) {
                                star_time.setText("1");
                                star_times.setText(R.string.minute);
                            } else {
                                star_time.setText("");
                                star_times.setText(R.string.now);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds every view this class uses; runs in onCreate before init and addListeners, which need
     * them.
     */
    @Override
    public void findViews() {
        star_re = (RelativeLayout) findViewById(R.id.star_re);
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_more = (ImageView) findViewById(R.id.star_more);
        star_sl = (PullToRefreshScrollView) findViewById(R.id.star_sl);//PullToRefreshScrollView
        star_rl = (RelativeLayout) findViewById(R.id.star_rl);//上部分
        star_icon = (CircleImageView) findViewById(R.id.star_icon);//头像
        star_vip = (ImageView) findViewById(R.id.star_vip);//认证用户
        star_name = (TextView) findViewById(R.id.star_name);//昵称
        star_time = (TextView) findViewById(R.id.star_time);//时间
        star_times = (TextView) findViewById(R.id.star_times);//单位
        star_collection = (CollectionView) findViewById(R.id.star_collection);//收藏
        star_link = (TextView) findViewById(R.id.star_link);//链接
        star_title = (TextView) findViewById(R.id.star_title);//内容标题

        star_single_img = (ImageView) findViewById(R.id.star_single_img);//图片单张
        star_single_img_gif = (SimpleDraweeView) findViewById(R.id.star_single_img_gif);
        star_single_gif_default = (ImageView) findViewById(R.id.star_single_gif_default);
        star_single_rl = (RelativeLayout) findViewById(R.id.star_single_rl);
        star_double_ll = (LinearLayout) findViewById(R.id.star_double_ll);//两张图片
        star_double_left_img = (ImageView) findViewById(R.id.star_double_left_img);//左边图片
        star_double_left_gif = (SimpleDraweeView) findViewById(R.id.star_double_left_gif);//左边图片
        star_double_left_gif_default = (ImageView) findViewById(R.id.star_double_left_gif_default);
        star_double_right_img = (ImageView) findViewById(R.id.star_double_right_img);//右边图片
        star_double_right_gif = (SimpleDraweeView) findViewById(R.id.star_double_right_gif);//右边图片
        star_double_right_gif_default = (ImageView) findViewById(R.id.star_double_right_gif_default);
        star_grid_ll = (LinearLayout) findViewById(R.id.star_grid_ll);
        star_grid = (MyRecyclerView) findViewById(R.id.star_grid);//多图
        star_video_rl = (RelativeLayout) findViewById(R.id.star_video_rl);//视频
        star_video_img_defaule = (ImageView) findViewById(R.id.star_video_img_defaule);
        star_video_cover = (ImageView) findViewById(R.id.star_video_cover);

        star_share = (ImageView) findViewById(R.id.star_share);//分享

        //控件添加评论
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);//评论
        iv_comment = (ImageView) findViewById(R.id.iv_comment);//评论
        star_comment = (TextView) findViewById(R.id.star_comment);//评论数
        ll_like = (LinearLayout) findViewById(R.id.ll_like);//点赞
        likeView = (LikeView) findViewById(R.id.likeView);//点赞数

        star_integrals = (TextView) findViewById(R.id.star_integrals);//积分
        star_collection1 = (CollectionView) findViewById(R.id.star_collection);//收藏

        //评论部分
        star_publish_content = (Button) findViewById(R.id.star_publish_content);//发布
        star_comment_content = (EditText) findViewById(R.id.star_comment_content);//评论内容框
        star_lv = (ListView) findViewById(R.id.star_lv);//评论

    }

    //弹出评论框
    private void showPopWindow(PostCommentBean.DataBean.CommentListBean bean) {
        // Slides up a bottom sheet for one comment showing author and text; reply starts a reply
        // to it, report opens the report screen for it, and tapping the blank area or cancel
        // slides it down over 200 ms before dismissing.
        View inflate = View.inflate(this, R.layout.popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView comment = (TextView) inflate.findViewById(R.id.star_comment_text);//评论内容
        comment.setText(bean.user.name + " " + getResources().getString(R.string.star_comment) + ":" + bean.content);
        Button huifuBT = (Button) inflate.findViewById(R.id.star_comment_huifu);//回复
        Button jubaoBT = (Button) inflate.findViewById(R.id.star_comment_jubao);//举报
        Button quxiaoBT = (Button) inflate.findViewById(R.id.star_comment_quxiao);//取消
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.star_rl);//空白处
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(200);
                // Dismiss waits for onAnimationEnd so the slide-out is seen before the window goes
                // away.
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
        //点击显示软键盘
        huifuBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored user id the login screen opens and the popup stays.
                if (!TextUtils.isEmpty(memberId) && memberId != null) {
                    //把要回复的id赋值
                    popupWindow.dismiss();
                    // pid and comment_type 1 are read by addComment when the user publishes, so
                    // the next comment goes to this comment, unless the keyboard hides first and
                    // resets the type.
                    pid = bean.id + "";
                    //回复类型：1
                    comment_type = 1;
                    // The hint names the comment's author; keyBoardHide clears it again.
                    star_comment_content.setHint(getResources().getString(R.string.star_carddetal_reply) + " " + bean.user.name);
                    KeybordS.openKeybord(star_comment_content, PostCommentActivity.this);
                } else {
                    startActivity(new Intent(PostCommentActivity.this, UserLoginActivity.class));
                }
            }
        });
        //点击举报
        jubaoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(memberId) && memberId != null) {
                    Intent intent = new Intent(PostCommentActivity.this, ReportActivity.class);
                    // Type "1" reports a comment by its id, while the post menus send type "0"
                    // with id1.
                    intent.putExtra("type", "1");
                    intent.putExtra("id", bean.id);
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    startActivity(new Intent(PostCommentActivity.this, UserLoginActivity.class));
                }
            }
        });
        quxiaoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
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
        // A background drawable with outside touch enabled lets touches outside the window and the
        // back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Enters from one full parent height below to its place; started after showAtLocation so
        // the view is already attached.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(star_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inflate.startAnimation(animation);
    }


    /**
     * Drop-down menu under star_re with shield and report for the post; shield hands the window to
     * shieldPost, which dismisses it when the request ends, while report dismisses it at once.
     */
    private void showPopWindowBelove() {
        View inflate = View.inflate(this, R.layout.popwindow_list, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout popwindow_repora = (LinearLayout) inflate.findViewById(R.id.popwindow_repora);
        LinearLayout popwindow_shield = (LinearLayout) inflate.findViewById(R.id.popwindow_shield);

        popwindow_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(memberId) && memberId != null) {
                    shieldPost(popupWindow);
                } else {
                    startActivity(new Intent(PostCommentActivity.this, UserLoginActivity.class));
                }
            }
        });
        popwindow_repora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (!TextUtils.isEmpty(memberId) && memberId != null) {
                    Intent intent = new Intent(PostCommentActivity.this, ReportActivity.class);
                    intent.putExtra("type", "0");
                    // Type "0" with id1 reports the whole post.
                    intent.putExtra("id", id1);
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    startActivity(new Intent(PostCommentActivity.this, UserLoginActivity.class));
                }
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(star_re, 0, 0, Gravity.RIGHT);
    }

    @Override
    public void init() {
        getIntentData();
        star_sl.setMode(PullToRefreshBase.Mode.BOTH);//上拉刷新，下拉加载更多
        star_sl.setOnRefreshListener(onRefreshGrid);

        // Preferences file "user_info" holds the logged-in user's id and name.
        spu = new SharedPreferencesUtil(this, "user_info");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //获取屏幕宽度
        maxWidth = dm.widthPixels;

        userName = spu.getStringByKey("user_info_name");
        memberId = spu.getStringByKey("user_info_id");
    }


    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_more.setOnClickListener(this);

        ll_comment.setOnClickListener(this);//评论
        star_share.setOnClickListener(this);//分享
        star_publish_content.setOnClickListener(this);
        star_icon.setOnClickListener(this);
        star_name.setOnClickListener(this);
        star_single_rl.setOnClickListener(this);
        star_double_ll.setOnClickListener(this);
        star_video_rl.setOnClickListener(this);
        // When the keyboard hides, the hint is cleared and comment_type goes back to 0, so a reply
        // is only sent while the keyboard opened by the reply button stays up.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            public void keyBoardShow(int height) {
                
            }
            public void keyBoardHide(int height) {
                star_comment_content.setHint("");
                comment_type = 0;
            }
        });
    }

    /**
     * ShareUtils shows the share UI; its listener reports completion, error or cancel with a toast
     * each.
     */
    private void showShare(String text, String img, String url, String id) {
        ShareUtils shareUtils = new ShareUtils();
        shareUtils.showShare(this, text, img, url);
        shareUtils.setListener(new ShareUtils.shareListener() {
            @Override
            public void onComplete() {
                Toast.makeText(PostCommentActivity.this, R.string.star_sharing_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(PostCommentActivity.this, R.string.star_sharing_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(PostCommentActivity.this, R.string.star_share_cancellation, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Views registered in addListeners without a case here get no action.
        switch (view.getId()) {
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_share:
                // The share link is ROOT_URL plus "postShare.htm?id=" and the post id, with the
                // post text and picture.
                showShare(post.content, post.picture, URLs.ROOT_URL + "postShare.htm?id=" + post.id, post.id);
                break;
            case R.id.star_more:
                //弹出举报和屏蔽
                showPopWindowBelove();
                break;
            case R.id.star_publish_content:
                if (!TextUtils.isEmpty(memberId) && memberId != null) {
                    // addComment reads comment_type while building its params, so it must run
                    // before comment_type is reset below; the text field clears at once without
                    // waiting for the reply.
                    addComment(star_comment_content.getText().toString().trim(), pid);
                    comment_type = 0;
                    star_comment_content.setText("");
                    KeybordS.closeKeybord(star_comment_content, PostCommentActivity.this);
                    // The list is reloaded once the comment request succeeds (successListener3).
                } else {
                    startActivity(new Intent(PostCommentActivity.this, UserLoginActivity.class));
                }
                break;
            case R.id.star_icon:
                // Opens the author's profile with the values this screen received in its Intent.
                Intent intent = new Intent(PostCommentActivity.this, OtherPersonalActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("head", head);
                intent.putExtra("nickname", nickname);
                intent.putExtra("addV", addV);
                intent.putExtra("user", userId);
                startActivity(intent);
                break;
            case R.id.star_single_rl:
            // Tapping the single, double or video media block closes this screen.
            case R.id.star_double_ll:
            case R.id.star_video_rl:
                finish();
                break;
        }
    }

    //屏蔽
    private void shieldPost(final PopupWindow popupWindow) {
        // Shields the post (type "0") for the current user; the popup is dismissed on both
        // outcomes, and only status "1" shows a confirmation, other statuses show nothing.
        OkHttpUtils.post()
                .url(URLs.STAR_SHIELD)
                .addParams("id", id1)
                .addParams("memberId", memberId)
                .addParams("type", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        popupWindow.dismiss();
                        Toast.makeText(PostCommentActivity.this,R.string.request_error,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        popupWindow.dismiss();
                        Gson gson = new Gson();
                        // The null check covers an empty body, for which Gson returns null.
                        BaseData baseData = gson.fromJson(response,BaseData.class);
                        if (baseData!=null&&baseData.status.equals("1")){
                            Toast.makeText(PostCommentActivity.this, R.string.star_shiele_ok,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //举报弹出popwindow
    private void showReportPopWondiw() {
        // Bottom sheet for the whole post with report (type "0" with id1), shield and cancel; it
        // slides up on show and slides down over 200 ms before dismissing on cancel or a tap on
        // the blank area.
        View inflate = View.inflate(this, R.layout.popwindow_report, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button star_bt_report = (Button) inflate.findViewById(R.id.star_bt_report);
        Button star_bt_shield = (Button) inflate.findViewById(R.id.star_bt_shield);
        Button star_comment_quxiao = (Button) inflate.findViewById(R.id.star_comment_quxiao);
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.star_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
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
        //屏蔽
        star_bt_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(memberId) && memberId != null) {
                    // shieldPost dismisses this window itself when the request ends, whatever the
                    // outcome.
                    shieldPost(popupWindow);
                } else {
                    startActivity(new Intent(PostCommentActivity.this, UserLoginActivity.class));
                }
            }
        });
        //举报
        star_bt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(memberId) && memberId != null) {
                    Intent intent = new Intent(PostCommentActivity.this, ReportActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("id", id1);
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    startActivity(new Intent(PostCommentActivity.this, UserLoginActivity.class));
                }
            }
        });
        star_comment_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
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
        // Same entry slide as showPopWindow, started after showAtLocation so the view is attached.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(star_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inflate.startAnimation(animation);
    }
}
