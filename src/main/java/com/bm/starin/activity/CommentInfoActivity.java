/*
 * Shows one comment with its replies, page by page, and lets a signed-in user post on it, reply to
 * one of its replies or report a reply. getData posts the comment id with pageNo and a page size
 * of 10. On page 1 the first entry of the answer is taken out as the head comment, which loadData
 * shows in the header views, and the remaining entries fill listData for the list. Tapping a reply
 * opens a bottom popup whose reply button sets comment_type and pid, which the publish button then
 * hands to addComment. A stored post sets pageIndex back to 1 and reloads, and a hidden keyboard
 * sets comment_type back to 0.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bm.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bm.starin.R;
import com.bm.starin.adapter.CommentInfoAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.CommentInfoBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.KeybordS;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.SoftKeyBoardListener;
import com.bm.starin.utils.ViewHeightUtils;
import com.bm.starin.views.CustomListView;
import com.bm.starin.views.MyToast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：评论详情
 */
public class CommentInfoActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshScrollView star_scroll;
    private CustomListView star_clv;
    private RelativeLayout star_parent_rl;
    private EditText star_comment_content;
    private Button star_publish_content;
    private ImageView star_cancel;
    private ImageView star_vip;
    private TextView star_content;
    private TextView tv_times;
    private TextView tv_time;
    private ImageView iv_user_icon;
    private TextView tv_name;
    /*页码*/
    private int pageIndex = 1;
    /**
     * 0 posts on the head comment and 1 replies to the reply picked in the popup; it is sent as
     * the "type" parameter and set back to 0 by addComment and when the soft keyboard hides.
     */
    private int comment_type = 0;
    /**
     * Read once in init from the "user_info" preferences; an empty or null value makes reply,
     * report and publish open UserLoginActivity instead.
     */
    private String memberId;
    /**
     * Replies shown in star_clv, without the head comment; the adapter and the item click both
     * index into this same list.
     */
    private List<CommentInfoBean.DataBean.CommentListBean> listData;
    /**
     * Set by loadData from the head comment's id, and by the popup's reply to the reply picked.
     */
    private String pid;
    private SharedPreferencesUtil spu;
    /**
     * The "id" extra: the comment whose replies are listed, sent by getData and used as the parent
     * of a post when no reply is picked.
     */
    private String id;
    /**
     * The "postId" extra, sent as "id" whenever a comment or reply is added.
     */
    private String postId;
    /**
     * The head comment, taken from the first entry of page 1; it stays null until page 1 has
     * loaded.
     */
    private CommentInfoBean.DataBean.CommentListBean commentListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_info);
        // findViews must run before init, which sets the mode on star_scroll, and init before
        // getData, which reads id and fills listData.
        findViews();
        init();
        addListeners();
        getData();
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        // The request always carries the current pageIndex, so callers set it first: 1 for a
        // reload, one higher for the next page.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("pageNo", "" + pageIndex);
        params.put("pageSize", "10");
        OkHttpUtils
                .post()
                .url(URLs.STAR_SHOW_MORE_COMMENT)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        star_scroll.onRefreshComplete();
                        // A failed pull-up page is asked for again by the next pull-up.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        Toast.makeText(CommentInfoActivity.this, R.string.request_error, Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Gson maps the body into CommentInfoBean; a body that is not valid JSON
                        // throws here, inside the callback.
                        CommentInfoBean bean = new Gson().fromJson(response, CommentInfoBean.class);
                        // Any status other than "1" ends the pull and shows a toast. The list is
                        // left unchanged.
                        if ("1".equals(bean.status)) {
                            List<CommentInfoBean.DataBean.CommentListBean> commentList = bean.data.commentList;
                            // Page 1 must hold at least one entry: its first is the head comment,
                            // removed so the list shows only replies, and the old rows are cleared
                            // first so a reload does not repeat them.
                            if (pageIndex == 1) {
                                listData.clear();
                                commentListBean = commentList.get(0);
                                commentList.remove(0);
                            }
                            listData.addAll(commentList);
                            // A new adapter is built over the whole listData on each page, so
                            // after page 2 it shows pages 1 and 2 together.
                            CommentInfoAdapter commentAdapter = new CommentInfoAdapter(listData, CommentInfoActivity.this);
                            star_clv.setAdapter(commentAdapter);
                            ViewHeightUtils.setListViewHeightBasedOnChildren(star_clv);
                            star_scroll.onRefreshComplete();
                            // loadData runs after every successful page, so the header and pid are
                            // set again from the head comment kept since page 1.
                            loadData();
                        } else {
                            star_scroll.onRefreshComplete();
                            Toast.makeText(CommentInfoActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadData() {
        // Null until the first page 1 answer arrives; a call before then leaves the header views
        // as laid out.
        if (commentListBean != null) {
            tv_name.setText(commentListBean.user.name);
            Glide.with(this).load(commentListBean.user.headImg).into(iv_user_icon);
            star_content.setText(commentListBean.content);
            setTime(commentListBean.createDate, tv_times, tv_time);
            if ("1".equals(commentListBean.user.addV)) {
                star_vip.setVisibility(View.VISIBLE);
            } else {
                star_vip.setVisibility(View.GONE);
            }
            // pid now points at the head comment, replacing any reply picked in the popup before
            // this load.
            pid = commentListBean.id;
        }
    }

    @Override
    public void findViews() {
        star_parent_rl = (RelativeLayout) findViewById(R.id.star_parent_rl);
        star_comment_content = (EditText) findViewById(R.id.star_comment_content);
        star_publish_content = (Button) findViewById(R.id.star_publish_content);
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_scroll = (PullToRefreshScrollView) findViewById(R.id.star_scroll);
        star_vip = (ImageView) findViewById(R.id.star_vip);
        star_content = (TextView) findViewById(R.id.star_content);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_times = (TextView) findViewById(R.id.tv_times);
        star_clv = (CustomListView) findViewById(R.id.star_clv);
    }

    @Override
    public void init() {
        getIntentData();
        spu = new SharedPreferencesUtil(this, "user_info");
        memberId = spu.getStringByKey("user_info_id");//userId
        listData = new ArrayList<>();
        // Both pull directions are on: pulling down reloads page 1 and pulling up asks for the
        // next page, both through onRefreshGrid.
        star_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        // onRefreshGrid is a field initializer, so it is already set when the activity is
        // constructed, before onCreate reaches this line.
        star_scroll.setOnRefreshListener(onRefreshGrid);
    }

    /**
     * Writes the age of createDate as a number in star_time and a unit string in star_times, each
     * unit rounded up, with a month taken as 30 days and a year as 12 such months.
     */
    private void setTime(String createDate, TextView star_times, TextView star_time) {
        // createDate must be a count of milliseconds as text; Long.valueOf throws
        // NumberFormatException for anything else.
        long createTime = Long.valueOf(createDate);
        long time = System.currentTimeMillis() - createTime;
        // time / 60 and the like are whole-number divisions done before the float division, and
        // Math.ceil rounds the rest up: 90 000 ms gives minute 2 and hour 1, so the text is 2 with
        // the minute unit.
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);// 个月前
        long year = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);// 年前
        // Each test needs its unit above 1 after rounding up, and the day test needs day above 2,
        // so an age just past one unit falls through to the next smaller unit.
        if (year - 1 > 0) {
            star_time.setText(year + "");
            star_times.setText(R.string.year);
        } else if (month - 1 > 0) {
            star_time.setText(month + "");
            star_times.setText(R.string.month);
        } else if (day - 1 > 1) {
            star_time.setText(day + "");
            star_times.setText(R.string.day);
        } else if (hour - 1 > 0) {
            // 30 hours gives hour 30 and day 2, which fails the day test above, so this branch
            // shows 1 with the day unit.
            if (hour >= 24) {
                star_time.setText("1");
                star_times.setText(R.string.day);
            } else {
                star_time.setText(hour + "");
                star_times.setText(R.string.hour);
            }

        } else if (minute - 1 > 0) {
            if (minute == 60) {
                star_time.setText("1");
                star_times.setText(R.string.minute);
            } else {
                star_time.setText(minute + "");
                star_times.setText(R.string.minute);
            }

        } else {
            // An age of 30 000 ms gives minute 1 and mill 30, so the number is left empty and the
            // unit is the now string.
            if (mill == 60) {
                star_time.setText("1");
                star_times.setText(R.string.minute);
            } else {
                star_time.setText("");
                star_times.setText(R.string.now);
            }

        }
    }

    /**
     * 获取传入参数
     */
    private void getIntentData() {
        id = getIntent().getStringExtra("id");
        postId = getIntent().getStringExtra("postId");
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_publish_content.setOnClickListener(this);
        star_clv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData directly, which matches the adapter built from that
                // same list.
                final CommentInfoBean.DataBean.CommentListBean bean = listData.get(position);
                showPopWindow(bean);
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard drops a reply target picked in the popup: the hint is
                // cleared and the next publish posts on the head comment.
                star_comment_content.setHint("");
                comment_type = 0;
            }
        });
    }

    private void showPopWindow(final CommentInfoBean.DataBean.CommentListBean bean) {
        final View inflate = View.inflate(this, R.layout.popwindow, null);
        // Full width and only as tall as its content; it is shown at the bottom of star_parent_rl
        // further down.
        final PopupWindow popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView comment = (TextView) inflate.findViewById(R.id.star_comment_text);
        // bean.replyUser must be set on every reply, as its name is read here and again by the
        // reply button.
        comment.setText(bean.replyUser.name + " " + getResources().getString(R.string.star_comment) + ":" + bean.content);
        Button huifuBT = (Button) inflate.findViewById(R.id.star_comment_huifu);
        Button jubaoBT = (Button) inflate.findViewById(R.id.star_comment_jubao);
        Button quxiaoBT = (Button) inflate.findViewById(R.id.star_comment_quxiao);
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.star_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slides the popup down by one parent height over 200 ms and dismisses it only
                // when the slide ends, the same as the cancel button.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f);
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
            public void onClick(View view) {
                //回复
                if (TextUtils.isEmpty(memberId) || memberId == null) {
                    // Not signed in: the login screen opens and the popup stays open.
                    startActivity(new Intent(CommentInfoActivity.this, UserLoginActivity.class));
                } else {
                    // Dismissed at once without a slide; comment_type 1 and this pid make the next
                    // publish a reply to this entry.
                    popupWindow.dismiss();
                    comment_type = 1;
                    pid = bean.id;
                    star_comment_content.setHint(getResources().getString(R.string.star_carddetal_reply) + " " + bean.replyUser.name);
                    KeybordS.openKeybord(star_comment_content, CommentInfoActivity.this);
                }
            }
        });
        jubaoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //举报
                if (TextUtils.isEmpty(memberId) || memberId == null) {
                    startActivity(new Intent(CommentInfoActivity.this, UserLoginActivity.class));
                } else {
                    Intent intent = new Intent(CommentInfoActivity.this, ReportActivity.class);
                    intent.putExtra("type", "1");
                    // The report sends type "1" with the id of the reply.
                    intent.putExtra("id", bean.id);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        quxiaoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f);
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
        // With a background set and both focusable and outside touch on, a touch outside the popup
        // or the Back key can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Slides in from one parent height below to its place over 200 ms, started once the popup
        // is shown.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(star_parent_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inflate.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_publish_content:
                //发表评论
                if (TextUtils.isEmpty(memberId) || memberId == null) {
                    // Not signed in: the typed text stays in the box while the login screen opens.
                    startActivity(new Intent(CommentInfoActivity.this, UserLoginActivity.class));
                } else {
                    // A reply (type 1) answers the reply picked in the popup, else the head comment.
                    addComment(star_comment_content.getText().toString().trim(), comment_type == 1 ? pid : id);
                    // The reply hint is cleared whether or not the post later succeeds.
                    star_comment_content.setHint("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加评论/回复
     */
    private void addComment(String content, String pid) {
        //网络请求
        String url = URLs.ADD_NEW_COMMENT;
        HashMap<String, String> params = new HashMap<String, String>();
        // postId, not the comment id, goes out as "id"; the entry being answered goes out as
        // "pid".
        params.put("id", postId);
        params.put("memberId", memberId);
        params.put("content", content);
        // comment_type is read here, before the reset below, so the request keeps the type chosen
        // for this post.
        params.put("type", comment_type + "");
        // A null or empty pid is left out of the request altogether.
        if (pid != null && !"".equals(pid)) {
            params.put("pid", pid);
        }
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener3(), errorListener());
        // Type, text box and keyboard are reset right after the request is queued, before any
        // answer, so a failed post does not keep the typed text.
        comment_type = 0;//恢复评论类型初始值
        star_comment_content.setText("");
        KeybordS.closeKeybord(star_comment_content, this);
    }

    private Response.Listener<BaseData> successListener3() {
        return new Response.Listener<BaseData>() {

            @Override
            public void onResponse(BaseData response) {
                if ("1".equals(response.status)) {//成功
                    // A bonusPoint other than "" or "0" shows an animated toast with the points
                    // earned.
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        MyToast
                                .makeTextAnim(CommentInfoActivity.this, R.string.personal_center_hint9, response.data.bonusPoint, R.layout.toast, 500, R.style.Lite_Animation_Toast)
                                .show();
                    }
                    // The post is stored: page 1 is loaded again, so the new reply shows.
                    pageIndex = 1;
                    getData();
                } else {//失败
                    if (response.msg != null) {
                        // Three server codes map to their own strings and any other message is
                        // shown as sent; a null message shows nothing.
                        switch (response.msg) {
                            case "Tries Limit":
                                Toast.makeText(CommentInfoActivity.this, R.string.star_comment_fast, Toast.LENGTH_SHORT).show();
                                break;
                            case "Similar Limit":
                                Toast.makeText(CommentInfoActivity.this, R.string.star_comment_be_similar, Toast.LENGTH_SHORT).show();
                                break;
                            case "Emoji Limit":
                                Toast.makeText(CommentInfoActivity.this, R.string.star_comment_no_expression, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(CommentInfoActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                                break;
                        }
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
                // Only a toast: pageIndex and the pull state are not touched, as addComment is not
                // started by a pull.
                Toast.makeText(CommentInfoActivity.this, R.string.request_error, Toast.LENGTH_LONG).show();
            }

        };
    }

    /*下拉刷新*/
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshGrid = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            //刷新
            pageIndex = 1;
            getData();//获取列表数据
        }

        // pageIndex is advanced before the request and goes back if the request fails.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            //加载
            pageIndex++;
            getData();//获取列表数据
        }
    };
}
