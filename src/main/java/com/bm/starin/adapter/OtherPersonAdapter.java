/*
 * Binds a list of posts to ListView rows. Each row shows the author avatar and name, the text with
 * clickable category tags, up to three commenter avatars, a relative post time, the link's host,
 * like and collect toggles, and one of four media layouts (video cover, one image, two images or a
 * horizontal strip). getView inflates or reuses a row through MyHolder and stores that holder in
 * the shared field myHolder. Its helpers findViews and loadImg read that field, so they only act
 * correctly while getView is binding a row. Taps go out through MyViewClick, through the
 * StarListAdapter.ItemClickListener set with setOnItemClickListener, or straight to activities;
 * like and collect toggles are posted with HttpVolleyRequest and answered with toasts.
 */
package com.bm.starin.adapter;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.activity.PostCommentActivity;
import com.bm.starin.activity.TopicActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.NewStarListBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CollectionView;
import com.bm.starin.views.CustomNetworkImageView;
import com.bm.starin.views.LikeView;
import com.bm.starin.views.MyLinearLayoutManager;
import com.bm.starin.views.MyRecyclerView;
import com.bm.starin.views.MyToast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is itself the click listener for the image and avatar views, mapping their ids to a
 * type code in onClick.
 */
public class OtherPersonAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<NewStarListBean.DataBean.ListBean> listData;
    private MyViewClick myViewClick;
    private DisplayImageOptions displayImageOptions;
    /**
     * The four layout codes must stay within 0 to getViewTypeCount() - 1, because ListView keeps
     * one recycled-view pool per returned type.
     */
    private int ITEM_VIDEO = 3;
    private int ITEM_SINGLE_IMG = 0;
    private int ITEM_DOUBLE_IMG = 1;
    private int ITEM_GRID_IMG = 2;
    private String likeUsers;
    /**
     * Screen width in pixels, read once in the constructor; every image size in loadImg is derived
     * from it.
     */
    private int maxWidth;
    private StarListAdapter.ItemClickListener itemClickListener;
    private String myLink = "";
    private String count;
    /**
     * Holder of the row currently being bound, reassigned at the start of every getView; findViews
     * and loadImg write to or read from whatever it holds at call time.
     */
    private MyHolder myHolder;
    /**
     * Backed by the "user_info" preferences; the key "user_info_id" decides whether a like or
     * collect goes to the server or opens the login screen.
     */
    private SharedPreferencesUtil spu;

    /**
     * The context is cast to Activity when requests are built, so it must be an Activity.
     */
    public OtherPersonAdapter(Context mContext, List<NewStarListBean.DataBean.ListBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
        spu = new SharedPreferencesUtil(mContext, "user_info");

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        maxWidth = dm.widthPixels;
    }
    public void setMyViewClick(MyViewClick myViewClick) {
        this.myViewClick = myViewClick;
    }
    /**
     * Only swaps the reference; the ListView is not redrawn until notifyDataSetChanged is called
     * on this adapter.
     */
    public void setListData(List<NewStarListBean.DataBean.ListBean> listData) {
        this.listData = listData;

    }

    public void setOnItemClickListener(StarListAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Both branches return the size, so an empty list gives 0; the list itself must be
        // non-null because size() is called on it.
        return listData.size() == 0 ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this checks for a null list and returns null instead of indexing it.
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow the list order rather than the posts.
        return position;
    }

    /**
     * Must match the number of ITEM_ codes returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        // 视频、一张图、两张图、多张图
        return 4;
    }

    /**
     * Binds one row in a fixed order: holder lookup, default image settings and click targets,
     * then post data, relative time, badges, toggles and per-row listeners. Each recycled row
     * carries its old state, so every view with post-dependent state is reset here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The bean is captured by the anonymous listeners below, so each listener acts on the post
        // bound in this call.
        final NewStarListBean.DataBean.ListBean bean = listData.get(position);

        // Rebuilt on every bind and stored in a field, because loadPicture (called from loadImg
        // below) passes this field to ImageLoader. Images are cached in memory and on disk, EXIF
        // orientation is honoured, and ImageScaleType.NONE decodes them without downscaling.
        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();

        if (convertView == null) {
            // All rows inflate the same layout; the four media containers inside it are shown or
            // hidden per view type by loadImg.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myparticipation, null);
            myHolder = new MyHolder();
            // Must follow the creation of myHolder, since findViews writes the media views into
            // that field.
            findViews(convertView);

            myHolder.star_picture = (CustomNetworkImageView) convertView.findViewById(R.id.star_picture);
            myHolder.star_icon = (CircleImageView) convertView.findViewById(R.id.star_icon);
            myHolder.star_title = (TextView) convertView.findViewById(R.id.star_title);
            myHolder.star_name = (TextView) convertView.findViewById(R.id.star_name);
            myHolder.star_link = (TextView) convertView.findViewById(R.id.star_link);
            myHolder.star_integrals = (TextView) convertView.findViewById(R.id.star_integrals);
            myHolder.star_comment = (TextView) convertView.findViewById(R.id.star_comment);
            myHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            myHolder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            myHolder.star_time = (TextView) convertView.findViewById(R.id.star_time);
            myHolder.star_times = (TextView) convertView.findViewById(R.id.star_times);
            myHolder.star_detail = (LinearLayout) convertView.findViewById(R.id.star_detail);
            myHolder.star_botlist = (LinearLayout) convertView.findViewById(R.id.star_botlist);
            myHolder.star_collection = (CollectionView) convertView.findViewById(R.id.star_collection);
            myHolder.picture_type = (ImageView) convertView.findViewById(R.id.picture_type);
            myHolder.star_vip = (ImageView) convertView.findViewById(R.id.star_vip);
            myHolder.likeView = (LikeView) convertView.findViewById(R.id.likeView);
            myHolder.star_pictures = (SimpleDraweeView) convertView.findViewById(R.id.star_pictures);
            myHolder.star_cv1 = (CircleImageView) convertView.findViewById(R.id.star_cv1);
            myHolder.star_cv2 = (CircleImageView) convertView.findViewById(R.id.star_cv2);
            myHolder.star_cv3 = (CircleImageView) convertView.findViewById(R.id.star_cv3);
            myHolder.star_cv4 = (ImageView) convertView.findViewById(R.id.star_cv4);
            myHolder.star_llone = (LinearLayout) convertView.findViewById(R.id.star_llone);
            myHolder.star_lltwo = (LinearLayout) convertView.findViewById(R.id.star_lltwo);
            myHolder.star_llthree = (LinearLayout) convertView.findViewById(R.id.star_llthree);
            convertView.setTag(myHolder);
        } else {
            // A reused row gets its holder back from the tag, so the views found when it was
            // inflated are rebound, not looked up again.
            myHolder = (MyHolder) convertView.getTag();
        }
        myHolder.star_picture.setDefaultImage(true);
        myHolder.star_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);           // 贴图
        myHolder.star_pictures.setScaleType(ImageView.ScaleType.CENTER_CROP);        //漫画
        myHolder.star_icon.setDefaultImage(true);                                   // 头像
        myHolder.star_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 第一行评论数据
        myHolder.star_cv1.setDefaultImage(true);
        myHolder.star_cv1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        myHolder.star_cv2.setDefaultImage(true);
        myHolder.star_cv2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        myHolder.star_cv3.setDefaultImage(true);
        myHolder.star_cv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 第一行评论点击事件跳转
        myHolder.star_picture.setOnClickListener(this);
        // These clicks reach onClick below. For a non-null bean, the ll_comment and ll_share
        // listeners set here are replaced by the anonymous listeners further down, so only the
        // image, avatar and detail views keep this adapter as their listener.
        myHolder.star_pictures.setOnClickListener(this);
        myHolder.ll_comment.setOnClickListener(this);
        myHolder.star_icon.setOnClickListener(this);
        myHolder.ll_share.setOnClickListener(this);
        myHolder.star_detail.setOnClickListener(this);




        // When the bean is null, the row keeps whatever data and listeners its recycled views
        // already had.
        if (bean != null) {

            // 第一行参数
            myHolder.star_picture.setTag(bean);
            // The bean goes into each tag so onClick can hand it to the item listener as the tag
            // argument.
            myHolder.star_pictures.setTag(bean);
            myHolder.ll_comment.setTag(bean);
            myHolder.ll_share.setTag(bean);
            myHolder.star_icon.setTag(bean);
            myHolder.star_detail.setTag(bean);
            myHolder.star_title.setTag(bean);

            //第一行数据
            myHolder.star_picture.getLayoutParams();

            // 头像
            myHolder.star_icon.setImageUrl(bean.headImg, App.getInstance().mImageLoader);
            // 图片
            loadImg(bean, position);
            // 标题
            List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap = bean.categoryMap;

            // The text must be set before addCategoryTag, because addClickablePart reads it back
            // from the TextView and appends the tags to it.
            myHolder.star_title.setText(bean.content.trim());
            addCategoryTag(myHolder.star_title, categoryMap);

            // 第一行评论数据添加
            if (!Tools.isNull(bean.img1)) {
                // A first commenter avatar shows star_llone, star_cv1 and star_cv4. Without one,
                // star_cv4 follows bean.type: "2" shows the video icon and "4" the link icon; "1"
                // and "3" hide it. Any other type leaves star_cv4 as the recycled row had it.
                myHolder.star_llone.setVisibility(View.VISIBLE);
                myHolder.star_cv1.setVisibility(View.VISIBLE);
                myHolder.star_cv4.setVisibility(View.VISIBLE);

                myHolder.star_cv1.setImageUrl(bean.img1, App.getInstance().mImageLoader);
            } else {
                myHolder.star_llone.setVisibility(View.GONE);
                myHolder.star_cv1.setVisibility(View.GONE);
                if("1".equals(bean.type)){
                    myHolder.star_cv4.setVisibility(View.GONE);
                }else if("2".equals(bean.type)){
                    myHolder.star_cv4.setVisibility(View.VISIBLE);
                    myHolder.star_cv4.setImageResource(R.mipmap.shipin);
                }else if("3".equals(bean.type)){
                    myHolder.star_cv4.setVisibility(View.GONE);
                    myHolder.star_cv4.setImageResource(R.mipmap.gif);
                }else if("4".equals(bean.type)){
                    myHolder.star_cv4.setVisibility(View.VISIBLE);
                    myHolder.star_cv4.setImageResource(R.mipmap.lianjie);
                }
            }
            // The second and third avatar slots are shown or hidden together with their
            // containers, depending on whether Tools.isNull reports the URL missing.
            if (!Tools.isNull(bean.img2)) {
                myHolder.star_cv2.setVisibility(View.VISIBLE);
                myHolder.star_lltwo.setVisibility(View.VISIBLE);
                myHolder.star_cv2.setImageUrl(bean.img2, App.getInstance().mImageLoader);
            } else {
                myHolder.star_cv2.setVisibility(View.GONE);
                myHolder.star_lltwo.setVisibility(View.GONE);
            }
            if (!Tools.isNull(bean.img3)) {
                myHolder.star_cv3.setVisibility(View.VISIBLE);
                myHolder.star_llthree.setVisibility(View.VISIBLE);
                myHolder.star_cv3.setImageUrl(bean.img3, App.getInstance().mImageLoader);
            } else {
                myHolder.star_cv3.setVisibility(View.GONE);
                myHolder.star_llthree.setVisibility(View.GONE);
            }
            myHolder.star_comment.setText(bean.commentCount + "");

            // 用户名
            myHolder.star_name.setText(bean.userName);

            myHolder.star_integrals.setText(bean.postIntegral + "");

            // Date类型的转换
            long t = Long.valueOf(bean.createDate);
            // createDate is parsed as epoch milliseconds, and a non-numeric value throws
            // NumberFormatException. Each unit is the elapsed time rounded up, except mill, which
            // uses long division and so truncates. Example: 90 minutes elapsed gives minute 90,
            // hour ceil(1.5) = 2, day, month and year 1, so the hour branch shows "1" hour.
            long time = System.currentTimeMillis() - t;
            long mill = (long) Math.ceil(time / 1000);
            long minute = (long) Math.ceil(time / 60 / 1000.0f);
            long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
            long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
            long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);
            long year = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);
            // Subtracting 1 undoes the ceiling, and the first unit above zero wins. The day branch
            // requires day - 1 > 1, so elapsed time up to two days falls through to the hour
            // branch.
            if (year - 1 > 0) {
                myHolder.star_time.setText(year - 1 + "");
                myHolder.star_times.setText(R.string.year);
            } else if (month - 1 > 0) {
                myHolder.star_time.setText(month - 1 + "");
                myHolder.star_times.setText(R.string.month);
            } else if (day - 1 > 1) {
                myHolder.star_time.setText(day - 1 + "");
                myHolder.star_times.setText(R.string.day);
            } else if (hour - 1 > 0) {
                // Between one and two days, hour is 24 or more and the row shows "1" day. Example:
                // 30 hours gives day ceil(1.25) = 2, so the day branch is skipped and this branch
                // prints 1 day; 50 hours gives day 3 and the day branch prints 2.
                if (hour >= 24) {
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.day);
                } else {
                    myHolder.star_time.setText(hour - 1 + "");
                    myHolder.star_times.setText(R.string.hour);
                }
            } else if (minute - 1 > 0) {
                // Below an hour, hour is 1 and this branch shows minute - 1. Example: 150 s gives
                // minute ceil(2.5) = 3, displayed as 2.
                if (minute == 60) {
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.minute);
                } else {
                    myHolder.star_time.setText(minute - 1 + "");
                    myHolder.star_times.setText(R.string.minute);
                }
            } else if (mill - 1 > 0) {
                // Reached only when elapsed time is at most one minute. Under 2 s (mill at most
                // 1), or for a createDate in the future, no branch matches and the time views keep
                // the recycled row's text.
                if (mill == 60) {
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.minute);
                } else {
                    myHolder.star_time.setText("");
                    myHolder.star_times.setText(R.string.now);
                }
            }

            myLink = bean.link;
            // Only a non-empty link shows the link label, and the label holds the host part
            // extracted by getDomain.
            if (!"".equals(myLink) && myLink != null) {
                myHolder.star_link.setVisibility(View.VISIBLE);
                myHolder.star_link.setText(getDomain(myLink, position));
            } else {
                myHolder.star_link.setVisibility(View.GONE);
            }

            // 标签
            if ("1".equals(bean.addV)) {
                // addV equal to "1" shows the badge; any other value, including null, hides it.
                myHolder.star_vip.setVisibility(View.VISIBLE);
            } else {
                myHolder.star_vip.setVisibility(View.GONE);
            }

            // Each of the four types leaves picture_type hidden; only the drawable assigned to it
            // differs.
            if ("1".equals(bean.type)) {
                myHolder.picture_type.setVisibility(View.GONE);
            } else if ("2".equals(bean.type)) {
                myHolder.picture_type.setVisibility(View.GONE);
                myHolder.picture_type.setImageResource(R.mipmap.video);
            } else if ("3".equals(bean.type)) {
                myHolder.picture_type.setVisibility(View.GONE);
                myHolder.picture_type.setImageResource(R.mipmap.gif);
            } else if ("4".equals(bean.type)) {
                myHolder.picture_type.setVisibility(View.GONE);
                myHolder.picture_type.setImageResource(R.mipmap.star_links);
            }

            // cstatus "1" means the post is already collected; pstatus "1" below means it is
            // already liked.
            if ("1".equals(bean.cstatus)) {
                myHolder.star_collection.setHasLike(true);
            } else {
                myHolder.star_collection.setHasLike(false);
            }

            count = bean.likeCount;       // 赞的数量
            // likeCount must be a decimal integer string, or Integer.parseInt throws while the row
            // is being bound.
            int counts = Integer.parseInt(count);

            if ("1".equals(bean.pstatus)) {
                myHolder.likeView.setHasLike(true);
            } else {
                myHolder.likeView.setHasLike(false);
            }
            myHolder.star_collection.setLikeCount(1);
            myHolder.star_collection.setOnLikeListeners(new CollectionView.OnLikeListeners() {
                @Override
                public void like(boolean isCancel) {
                    // The bean's flag changes before the login check, so the local state flips
                    // even when the user is sent to the login screen instead.
                    bean.setHasLike(!isCancel);
                    if (!Tools.isNull(spu.getStringByKey("user_info_id"))) {
                        String userId = spu.getStringByKey("user_info_id");
                        getCollect(userId, bean.id);
                    } else {
                        Intent loginIntent = new Intent(mContext, UserLoginActivity.class);
                        mContext.startActivity(loginIntent);
                    }
                }
            });

            myHolder.likeView.setLikeCount(counts);
            myHolder.likeView.setOnLikeListeners(new LikeView.OnLikeListeners() {
                @Override
                public void like(boolean isCancel) {
                    // The local like count is adjusted immediately, before or without any server
                    // call, so the row shows the new count at once.
                    bean.setHasLike(!isCancel);
                    if (isCancel) {
                        bean.delLikeCount();
                    } else {
                        bean.addLikeCount();
                    }
                    if (!Tools.isNull(spu.getStringByKey("user_info_id"))) {
                        String userId = spu.getStringByKey("user_info_id");
                        getPraise(userId, bean.id);
                    } else {
                        Intent loginIntent = new Intent(mContext, UserLoginActivity.class);
                        mContext.startActivity(loginIntent);
                    }
                }
            });

            myHolder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Code 0 means share. myViewClick is called without a null check, so
                    // setMyViewClick must be called before rows can be tapped.
                    myViewClick.viewClick(0, bean);

                }
            });

            myHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the comment screen with the post's id, date, link, video, badge flag,
                    // picture, author id and both image lists as extras.
                    Intent intent = new Intent(mContext, PostCommentActivity.class);
                    intent.putExtra("id", bean.id);
                    intent.putExtra("createDate", bean.createDate);
                    intent.putExtra("link", bean.link);
                    intent.putExtra("video", bean.video);
                    intent.putExtra("addV", bean.addV);
                    intent.putExtra("picture", bean.picture);
                    intent.putExtra("user", bean.userId);
                    intent.putStringArrayListExtra("ysImgList", bean.ysImgList);
                    intent.putStringArrayListExtra("slImgList", bean.slImgList);
                    mContext.startActivity(intent);
                }
            });

            // 直接点击图片跳转普通贴图详情
            myHolder.star_single_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myViewClick.viewClick(1,bean);
                }
            });

            // Each of the four media containers sends viewClick(1, bean), so a tap on the media
            // opens the detail view whatever the layout type.
            myHolder.star_double_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myViewClick.viewClick(1,bean);
                }
            });

            // The strip reports taps through MyRecyclerView's own callback interface rather than a
            // View.OnClickListener.
            myHolder.star_grid.setClickListener(new MyRecyclerView.myClickListener() {
                @Override
                public void click() {

                    myViewClick.viewClick(1,bean);
                }
            });

            myHolder.star_video_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myViewClick.viewClick(1,bean);

                }
            });
        }

        return convertView;
    }


    /**
     * 点击回调接口（0 分享，1 详情）
     */
    public interface MyViewClick {
        /**
         * Despite its name, postion carries the action code (0 or 1), not a row position.
         */
        void viewClick(int postion,NewStarListBean.DataBean.ListBean entity);
    }

    /**
     * setOnItemClickListener takes StarListAdapter.ItemClickListener, not this interface.
     */
    public interface ItemClickListener {
        void click(View view, int type, Object tag);
    }


    /**
     * 提取网址中的域名
     */
    public String getDomain(String myUrl, int position) {
        String result = "";
        int i = 0;
        int j = 0;
        int start = 0;
        int end = 0;
        for (; i < myUrl.length(); i++) {
            if (myUrl.charAt(i) == '/') {
                j++;
                if (j == 2) {
                    start = i;
                } else if (j == 3)
                    end = i;
            }
        }
        // 没有路径部分时取到末尾
        if (end <= start) {
            end = myUrl.length();
        }
        if (end <= myUrl.length() && start <= myUrl.length()) {
            result = myUrl.substring(start + 1, end);
        }
        return result;
    }


    /**
     * 获取赞
     */
    private void getPraise(String userId, String id) {
        // Posts the post id and the member id to the like URL; on success the toast uses
        // personal_center_hint8.
        String url = URLs.GET_PRAISE;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", userId);
        // The Activity cast throws ClassCastException if the adapter was built with a non-Activity
        // context.
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>((Activity) mContext, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(R.string.personal_center_hint8), errorListener());
    }

    @Override
    public void onClick(View v) {

        // Avatar taps map to 1 and image taps to 0. Any other id, such as star_detail, keeps -1,
        // so the listener must tell those cases apart.
        int type = -1;
        switch (v.getId()) {
            case R.id.star_ll1:                //连接
                type = 0;
                break;
            case R.id.star_icon:               //头像
                type = 1;
                break;
            case R.id.star_pictures:
                type = 0;
                break;
            case R.id.star_picture:
                type = 0;
                break;
        }

        // Without an item listener the click is dropped; the tag passed along is the bean set
        // during getView.
        if (itemClickListener != null) {
            itemClickListener.click(v, type, v.getTag());
        }
    }

    private void addCategoryTag(TextView tv, List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        // Delegates straight to textClick, which does all the work.
        textClick(tv, categoryMap);
    }

    private void textClick(TextView tv, List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        // Prefixes each category name in the bean with " #" unless it already contains that text,
        // so rebinding the same post does not stack prefixes. Names "a" and "b" become " #a #b".
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < categoryMap.size(); i++) {
            if (!categoryMap.get(i).name.contains(" #")) {
                categoryMap.get(i).name = " #" + categoryMap.get(i).name;
            }
        }
        for (int i = 0; i < categoryMap.size(); i++) {
            sbBuilder.append(categoryMap.get(i).name);
        }
        likeUsers = sbBuilder.toString();
        // LinkMovementMethod is what delivers taps to the ClickableSpans built in
        // addClickablePart.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(addClickablePart(likeUsers, tv, categoryMap));
    }

    private void findViews(View view) {
        // Fills the media-layout fields of myHolder; only called for freshly inflated rows.
        myHolder.star_rootview = (LinearLayout) view.findViewById(R.id.star_rootview);

        myHolder.star_single_img = (ImageView) view.findViewById(R.id.star_single_img);
        myHolder.star_single_img_gif = (SimpleDraweeView) view.findViewById(R.id.star_single_img_gif);
        myHolder.star_single_gif_default = (ImageView) view.findViewById(R.id.star_single_gif_default);
        myHolder.star_single_rl = (RelativeLayout) view.findViewById(R.id.star_single_rl);

        myHolder.star_double_ll = (LinearLayout) view.findViewById(R.id.star_double_ll);
        myHolder.star_double_left_img = (ImageView) view.findViewById(R.id.star_double_left_img);
        myHolder.star_double_left_gif = (SimpleDraweeView) view.findViewById(R.id.star_double_left_gif);
        myHolder.star_double_left_gif_default = (ImageView) view.findViewById(R.id.star_double_left_gif_default);
        myHolder.star_double_right_img = (ImageView) view.findViewById(R.id.star_double_right_img);
        myHolder.star_double_right_gif = (SimpleDraweeView) view.findViewById(R.id.star_double_right_gif);
        myHolder.star_double_right_gif_default = (ImageView) view.findViewById(R.id.star_double_right_gif_default);

        myHolder.star_grid_ll = (LinearLayout) view.findViewById(R.id.star_grid_ll);
        myHolder.star_grid = (MyRecyclerView) view.findViewById(R.id.star_grid);

        myHolder.star_video_rl = (RelativeLayout) view.findViewById(R.id.star_video_rl);
        myHolder.star_video_cover = (ImageView) view.findViewById(R.id.star_video_cover);
        myHolder.star_video_img_defaule = (ImageView) view.findViewById(R.id.star_video_img_defaule);

    }

    private SpannableStringBuilder addClickablePart(String str, TextView tv, List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        // Takes the text already in the view plus a space. If that exceeds 50 characters, only the
        // first 50 are kept before the tags. Example: 60 characters of text become 61 with the
        // space, the first 50 are kept and " #a #b" is appended.
        String oldContent = tv.getText().toString() + " ";
        StringBuffer sb = new StringBuffer(oldContent);
        String newStr;
        if (oldContent.length() > 50){
            newStr = sb.substring(0,50) + str;
        }else {
            newStr = oldContent + str;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);
        for (int i = 0; i < categoryMap.size(); i++) {
            String name = categoryMap.get(i).name;
            final int finalI = i;
            // indexOf finds the first occurrence anywhere in newStr, so a tag whose text also
            // appears in the post body gets its span placed inside the body. Tags that are not
            // found get no span.
            int start = newStr.indexOf(name);
            Log.e("===index===", "addClickablePart: index"+start );
                if (start!=-1){
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the topic screen with the category id under the extra key "user";
                        // the span is drawn in general_text_color3 with no underline.
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        intent.putExtra("user", categoryMap.get(finalI).id);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContext.getResources().getColor(R.color.general_text_color3));
                        ds.setUnderlineText(false);
                    }
                }, start, start + name.length(), 0);
            }

        }

        return ssb;
    }

    private void loadImg(NewStarListBean.DataBean.ListBean bean, int posotion) {
        // The layout type comes from getItemViewType for this position. slImgList must be
        // non-null, because its size is read before any branch.
        int type = getItemViewType(posotion);
        List<String> slImgList = bean.slImgList;
        for (int i1 = 0; i1 < slImgList.size(); i1++) {
            Log.e("===homeImg===", "loadImg: " + slImgList.get(i1));
        }

        if (type == ITEM_VIDEO) {//视频
            // Each branch makes exactly one of the four media containers visible and hides the
            // other three, which resets recycled rows.
            myHolder.star_video_rl.setVisibility(View.VISIBLE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.GONE);
            myHolder.star_video_img_defaule.setImageResource(R.mipmap.shipin);
            myHolder.star_video_img_defaule.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The video cover is the first image, so video posts need at least one entry in
            // slImgList. Its size is the full width by 4/5 of it; 1080 px gives 1080 / 5 * 4 =
            // 864.
            loadPicture(slImgList.get(0), myHolder.star_video_cover);
            setHeightWidth(myHolder.star_video_cover, maxWidth, maxWidth / 5 * 4);

        } else if (type == ITEM_SINGLE_IMG) {//一张图
            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.VISIBLE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.GONE);

            // GIFs go to a Fresco view and still images to an ImageLoader view; the unused view of
            // the pair is hidden.
            if (urlIsGif(slImgList.get(0))) { //gif
                myHolder.star_single_img_gif.setVisibility(View.VISIBLE);
                myHolder.star_single_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_single_img.setVisibility(View.GONE);
                loadGifImg(slImgList.get(0), myHolder.star_single_img_gif);

                setHeightWidth(myHolder.star_single_img_gif, maxWidth, maxWidth / 5 * 4);

            } else {
                myHolder.star_single_img_gif.setVisibility(View.GONE);
                myHolder.star_single_gif_default.setVisibility(View.GONE);
                myHolder.star_single_img.setVisibility(View.VISIBLE);
                myHolder.star_single_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                loadPicture(slImgList.get(0), myHolder.star_single_img);
                setHeightWidth(myHolder.star_single_img, maxWidth, maxWidth / 5 * 4);

            }


        } else if (type == ITEM_DOUBLE_IMG) {

            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.VISIBLE);
            myHolder.star_grid_ll.setVisibility(View.GONE);
            if (urlIsGif(slImgList.get(0))) { //gifList
                myHolder.star_double_left_gif.setVisibility(View.VISIBLE);
                myHolder.star_double_left_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_double_left_img.setVisibility(View.GONE);

                loadGifImg(slImgList.get(0), myHolder.star_double_left_gif);
                setHeightWidth(myHolder.star_double_left_gif, maxWidth / 2, maxWidth / 2);
            } else {  //普通图
                myHolder.star_double_left_gif.setVisibility(View.GONE);
                myHolder.star_double_left_gif_default.setVisibility(View.GONE);
                myHolder.star_double_left_img.setVisibility(View.VISIBLE);
                loadPicture(slImgList.get(0), myHolder.star_double_left_img);
                setHeightWidth(myHolder.star_double_left_img, maxWidth / 2, maxWidth / 2);
            }
            if (urlIsGif(slImgList.get(1))) {
                myHolder.star_double_right_gif.setVisibility(View.VISIBLE);
                myHolder.star_double_right_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_double_right_img.setVisibility(View.GONE);

                loadGifImg(slImgList.get(1), myHolder.star_double_right_gif);
                setHeightWidth(myHolder.star_double_right_gif, maxWidth / 2, maxWidth / 2);


            } else {
                myHolder.star_double_right_gif.setVisibility(View.GONE);
                myHolder.star_double_right_gif_default.setVisibility(View.GONE);
                myHolder.star_double_right_img.setVisibility(View.VISIBLE);

                loadPicture(slImgList.get(1), myHolder.star_double_right_img);
                setHeightWidth(myHolder.star_double_right_img, maxWidth / 2, maxWidth / 2);

            }

        } else if (type == ITEM_GRID_IMG) {

            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.VISIBLE);
            // The grid branch also covers zero images and three or more. A new HomeGvAdapter and
            // horizontal MyLinearLayoutManager are attached on every bind, and the adapter gets
            // the screen width for its own sizing.
            HomeGvAdapter homeGvAdapter = new HomeGvAdapter(slImgList, mContext,myHolder.star_grid);
            homeGvAdapter.setMaxWidth(maxWidth);
            MyLinearLayoutManager manager = new MyLinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            myHolder.star_grid.setLayoutManager(manager);
            myHolder.star_grid.setAdapter(homeGvAdapter);

        }


    }

    private void setHeightWidth(ImageView iv, int width, int height) {
        Log.e("===params===", "setHeightWidth: width=" + width + ",height=" + height);
        // Mutates the view's existing params and sets them back, which makes the view request a
        // new layout at the given size.
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);

    }

    private boolean urlIsGif(String url) {
        // Case-sensitive suffix check, so ".GIF" or a URL with a query after ".gif" loads as a
        // still image.
        return url.endsWith(".gif");
    }

    private void loadPicture(String picture, ImageView iv) {
        // Depends on displayImageOptions having been built in getView before loadImg runs.
        ImageLoader.getInstance().displayImage(picture, iv, displayImageOptions);
    }

    private void loadGifImg(String picture, SimpleDraweeView iv) {
        // Autoplay starts the animation as soon as Fresco has decoded the GIF.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(picture)
                .setAutoPlayAnimations(true)
                .build();
        iv.setController(draweeController);

    }

    @Override
    public int getItemViewType(int position) {
        // Checked in order, so a non-empty video wins over any images. Example: a post with a
        // video and two images is ITEM_VIDEO. A null list or a list of 0 or 3 or more images falls
        // to ITEM_GRID_IMG.
        NewStarListBean.DataBean.ListBean bean = listData.get(position);
        ArrayList<String> slImgList = listData.get(position).slImgList;
        if (bean.video != null && !TextUtils.isEmpty(bean.video)) {//有视频
            return ITEM_VIDEO;
        } else if (slImgList != null && slImgList.size() == 1) {
            return ITEM_SINGLE_IMG;//1张图
        } else if (slImgList != null && slImgList.size() == 2) {
            return ITEM_DOUBLE_IMG;//2张图
        } else {
            return ITEM_GRID_IMG;//多张图
        }
    }

    /**
     * 获取收藏贴图
     */
    private void getCollect(String userId, String id) {
        // Same request shape as getPraise but to the collect URL, with personal_center_hint6 as
        // the success text.
        String url = URLs.GET_COLLECT;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<>((Activity) mContext, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(R.string.personal_center_hint6), errorListener());
    }

    private Response.Listener<BaseData> successListener2(final int text) {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // Status "1" is success. Any other status shows the server's msg as a long toast
                // when msg is present.
                if ("1".equals(response.status)) {
                    // The bonus toast appears only when bonusPoint is neither empty nor "0"; it
                    // shows the given text resource with the points value.
                    if (!"".equals(response.data.bonusPoint) && !"0".equals(response.data.bonusPoint)) {
                        MyToast.makeTextAnim(mContext, text, response.data.bonusPoint,
                                R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(mContext, response.msg, Toast.LENGTH_LONG).show();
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
                // Any Volley failure is logged and shown as the generic request_error toast.
                Log.e("===otherPersonadap===", "onErrorResponse: " + error.toString());
                Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById. The second group of fields,
     * the media containers and their image views, is filled by findViews.
     */
    class MyHolder {

        LinearLayout star_detail, star_botlist;
        CustomNetworkImageView star_picture;
        TextView star_title, star_name, star_link, star_integrals, star_time, star_times, star_comment;
        LinearLayout ll_comment, ll_share;
        CircleImageView star_icon;
        CollectionView star_collection;
        LikeView likeView;
        ImageView picture_type, star_vip, star_collections;
        SimpleDraweeView star_pictures;
        CircleImageView star_cv1, star_cv2, star_cv3;
        ImageView star_cv4;
        LinearLayout star_llone, star_lltwo, star_llthree;

        LinearLayout star_rootview;
        ImageView star_single_img;
        SimpleDraweeView star_single_img_gif;
        ImageView star_single_gif_default;
        RelativeLayout star_single_rl;

        LinearLayout star_double_ll;
        ImageView star_double_left_img;
        SimpleDraweeView star_double_left_gif;
        ImageView star_double_left_gif_default;
        ImageView star_double_right_img;
        SimpleDraweeView star_double_right_gif;
        ImageView star_double_right_gif_default;

        LinearLayout star_grid_ll;
        MyRecyclerView star_grid;

        RelativeLayout star_video_rl;
        ImageView star_video_cover;
        ImageView star_video_img_defaule;

    }
}
