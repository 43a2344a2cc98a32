/*
 * Binds each entry of a list of content items to a recycled row that shows the author, the text
 * with clickable topic tags, a relative age, a link domain, a media block, and like and collect
 * controls. getView stores the row's holder in the shared myHolder field. It then calls loadImg,
 * which uses getItemViewType to show one of four media containers, loading stills with Glide and
 * GIFs with Fresco. Like and collect taps update the bean, then either post to the server or open
 * the login screen when no user id is stored. Share, comment, media and avatar taps go to
 * MyViewClick with a type code, while view-id taps go to ItemClickListener.
 */
package com.bm.starin.adapter;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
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
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is itself the click listener for the picture, share and detail views, and each of
 * those views carries its row's bean as a tag.
 */
public class MyParticipationAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * getCount reads this list's size directly, so it must be non-null before the list is
     * displayed.
     */
    private List<NewStarListBean.DataBean.ListBean> listData;
    private Context mContext;
    /**
     * Reassigned from the current bean's link on every bind, so it only means something inside
     * getView.
     */
    private String myLike = "";
    private String count;
    /**
     * Holds the holder of the row currently being bound; findViews and loadImg write and read
     * through this field, so they only work while getView is running after it is assigned.
     */
    private MyHolder myHolder;
    private SharedPreferencesUtil spu;
    /**
     * Screen width in pixels, read once at construction; every media size in loadImg is derived
     * from it.
     */
    private int maxWidth;
    /**
     * The concatenated tag string last built by textClick; it is overwritten on each bind.
     */
    private String likeUsers;
    /**
     * Typed with StarListAdapter's listener interface, not the ItemClickListener declared in this
     * class.
     */
    private StarListAdapter.ItemClickListener itemClickListener;
    /**
     * Called without a null check from the share, comment, media and avatar handlers, so it must
     * be set before the user can tap a row.
     */
    private MyViewClick myViewClick;

    public void setMyViewClick(MyViewClick myViewClick){
        this.myViewClick = myViewClick;
    }

    /**
     * Only swaps the reference; the list view refreshes only when the adapter's change
     * notification is called.
     */
    public void setListData(List<NewStarListBean.DataBean.ListBean> listData){
        this.listData = listData;
    }

    public void setOnItemClickListener(StarListAdapter.ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * The "user_info" preferences are read again on every like or collect tap, so a login that
     * happens after construction is still picked up.
     */
    public MyParticipationAdapter(Context mContext, List<NewStarListBean.DataBean.ListBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
        spu = new SharedPreferencesUtil(mContext, "user_info");
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        maxWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        // Returns listData.size() in both branches, and throws if listData is null.
        return listData.size() == 0 ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // The null guard covers only a missing list; an out-of-range position still throws.
        return listData == null ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay attached to an item when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType gives 0 to 3 (single, double, grid of pictures, video)
        return 4;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is taken before recycling is handled, so the same bean is used whether the row
        // is new or reused.
        final NewStarListBean.DataBean.ListBean bean = listData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myparticipation, null);
            myHolder = new MyHolder();
            // Must come after the holder is created, because findViews writes the media views into
            // the shared myHolder field.
            findViews(convertView);
            myHolder.star_picture = convertView.findViewById(R.id.star_picture);
            myHolder.star_icon = convertView.findViewById(R.id.star_icon);
            myHolder.star_title = convertView.findViewById(R.id.star_title);
            myHolder.star_name = convertView.findViewById(R.id.star_name);
            myHolder.star_link = convertView.findViewById(R.id.star_link);
            myHolder.star_integrals = convertView.findViewById(R.id.star_integrals);
            myHolder.star_comment = convertView.findViewById(R.id.star_comment);
            myHolder.ll_comment = convertView.findViewById(R.id.ll_comment);
            myHolder.ll_share = convertView.findViewById(R.id.ll_share);
            myHolder.star_time = convertView.findViewById(R.id.star_time);
            myHolder.star_times = convertView.findViewById(R.id.star_times);
            myHolder.star_detail = convertView.findViewById(R.id.star_detail);
            myHolder.star_collection = convertView.findViewById(R.id.star_collection);
            myHolder.picture_type = convertView.findViewById(R.id.picture_type);
            myHolder.star_vip = convertView.findViewById(R.id.star_vip);
            myHolder.likeView = convertView.findViewById(R.id.likeView);
            myHolder.star_pictures = convertView.findViewById(R.id.star_pictures);
            myHolder.star_cv1 = convertView.findViewById(R.id.star_cv1);
            myHolder.star_cv2 = convertView.findViewById(R.id.star_cv2);
            myHolder.star_cv3 = convertView.findViewById(R.id.star_cv3);
            myHolder.star_cv4 = convertView.findViewById(R.id.star_cv4);
            myHolder.star_llone = convertView.findViewById(R.id.star_llone);
            myHolder.star_lltwo = convertView.findViewById(R.id.star_lltwo);
            myHolder.star_llthree = convertView.findViewById(R.id.star_llthree);
            // The holder is stored as the row's tag so a recycled row skips all findViewById
            // lookups in the else branch.
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // Scale types and default images are reapplied on every bind, not only on inflation, so
        // recycled rows start from the same settings.
        myHolder.star_picture.setDefaultImage(true);
        myHolder.star_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myHolder.star_pictures.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myHolder.star_icon.setDefaultImage(true);
        myHolder.star_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myHolder.star_cv1.setDefaultImage(true);
        myHolder.star_cv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myHolder.star_cv2.setDefaultImage(true);
        myHolder.star_cv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myHolder.star_cv3.setDefaultImage(true);
        myHolder.star_cv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // These views send taps to this adapter's onClick, which maps their ids to type codes.
        myHolder.star_picture.setOnClickListener(this);
        myHolder.star_pictures.setOnClickListener(this);
        myHolder.ll_share.setOnClickListener(this);
        myHolder.star_detail.setOnClickListener(this);
        // When the bean is non-null, this listener is replaced further down by one that calls
        // myViewClick with type 1, because a view keeps only its last OnClickListener.
        myHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Each clickable view gets the bean as its tag so that onClick can pass it on through
        // v.getTag().
        if (bean != null) {
            myHolder.star_picture.setTag(bean);
            myHolder.star_pictures.setTag(bean);
            myHolder.ll_comment.setTag(bean);
            myHolder.ll_share.setTag(bean);
            myHolder.star_icon.setTag(bean);
            myHolder.star_detail.setTag(bean);
            myHolder.star_title.setTag(bean);
            myHolder.star_picture.getLayoutParams();
            myHolder.star_icon.setImageUrl(bean.headImg, App.getInstance().mImageLoader);

            // Runs before the text is set and picks which media container is visible for this
            // row's view type.
            loadImg(bean, position);

            List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap = bean.categoryMap;
            // The trimmed content has to be in the TextView first, because addClickablePart reads
            // the view's current text and appends the tags to it.
            myHolder.star_title.setText(bean.content.trim());
            addCategoryTag(myHolder.star_title, categoryMap);

            // img1 to img3 fill three small round slots. When img1 is empty, star_cv4 shows a
            // video or link icon for types "2" and "4" and stays hidden for "1" and "3".
            if (!Tools.isNull(bean.img1)) {
                myHolder.star_llone.setVisibility(View.VISIBLE);
                myHolder.star_cv1.setVisibility(View.VISIBLE);
                myHolder.star_cv4.setVisibility(View.VISIBLE);
                myHolder.star_cv1.setImageUrl(bean.img1, App.getInstance().mImageLoader);
            } else {
                myHolder.star_llone.setVisibility(View.GONE);
                myHolder.star_cv1.setVisibility(View.GONE);
                if ("1".equals(bean.type)) {
                    myHolder.star_cv4.setVisibility(View.GONE);
                } else if ("2".equals(bean.type)) {
                    myHolder.star_cv4.setVisibility(View.VISIBLE);
                    myHolder.star_cv4.setImageResource(R.mipmap.shipin);
                } else if ("3".equals(bean.type)) {
                    myHolder.star_cv4.setVisibility(View.GONE);
                    myHolder.star_cv4.setImageResource(R.mipmap.gif);
                } else if ("4".equals(bean.type)) {
                    myHolder.star_cv4.setVisibility(View.VISIBLE);
                    myHolder.star_cv4.setImageResource(R.mipmap.lianjie);
                }
            }

            // Each slot and its wrapper are shown or hidden together, so a recycled row never
            // keeps an image from an earlier item.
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
            myHolder.star_name.setText(bean.userName);
            myHolder.star_integrals.setText(bean.postIntegral + "");

            // createDate must be numeric epoch milliseconds; any other text makes Long.valueOf
            // throw.
            long t = Long.valueOf(bean.createDate);
            long time = System.currentTimeMillis() - t;
            // Each unit is the elapsed time rounded up in that unit, with month taken as 30 days
            // and year as 360. The shown number is that value minus one. For 90 minutes (5,400,000
            // ms), m is 90, h is 2, and d, mo and y are each 1, so the row shows 1 hour.
            long s = (long) Math.ceil(time / 1000);
            long m = (long) Math.ceil(time / 60 / 1000.0F);
            long h = (long) Math.ceil(time / 60 / 60 / 1000.0F);
            long d = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0F);
            long mo = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0F);
            long y = (long) Math.ceil(time / 12 / 30 / 24 / 60 / 60 / 1000.0F);
            // Branches run from the largest unit down, so the first unit whose rounded value
            // exceeds one wins.
            if (y - 1 > 0) {
                myHolder.star_time.setText((y - 1) + "");
                myHolder.star_times.setText(R.string.year);
            } else if (mo - 1 > 0) {
                myHolder.star_time.setText((mo - 1) + "");
                myHolder.star_times.setText(R.string.month);
            } else if (d - 1 > 1) {
                myHolder.star_time.setText((d - 1) + "");
                myHolder.star_times.setText(R.string.day);
            } else if (h - 1 > 0) {
                if (h >= 24) {
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.day);
                } else {
                    myHolder.star_time.setText((h - 1) + "");
                    myHolder.star_times.setText(R.string.hour);
                }
            } else if (m - 1 > 0) {
                if (m == 60) {
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.minute);
                } else {
                    myHolder.star_time.setText((m - 1) + "");
                    myHolder.star_times.setText(R.string.minute);
                }
            } else if (s - 1 > 0) {
                if (s == 60) {
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.minute);
                } else {
                    myHolder.star_time.setText("");
                    myHolder.star_times.setText(R.string.now);
                }

            }

            // A non-empty link shows only its host part, as extracted by getDomain.
            myLike = bean.link;
            if (!"".equals(myLike) && myLike != null) {
                myHolder.star_link.setVisibility(View.VISIBLE);
                myHolder.star_link.setText(getDomain(myLike, position));
            } else {
                myHolder.star_link.setVisibility(View.GONE);
            }

            // addV equal to "1" is the only value that shows the badge.
            if ("1".equals(bean.addV)) {
                myHolder.star_vip.setVisibility(View.VISIBLE);
            } else {
                myHolder.star_vip.setVisibility(View.GONE);
            }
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

            // The server flags cstatus and pstatus use "1" for collected and liked; any other
            // value, including null, means not set.
            if ("1".equals(bean.cstatus)) {
                myHolder.star_collection.setHasLike(true);
            } else {
                myHolder.star_collection.setHasLike(false);
            }
            count = bean.likeCount;
            // likeCount must be an integer string; null or other text makes parseInt throw while
            // the row is being bound.
            int counts = Integer.parseInt(count);
            if ("1".equals(bean.pstatus)) {
                myHolder.likeView.setHasLike(true);
            } else {
                myHolder.likeView.setHasLike(false);
            }

            // The collection control is always given a count of 1, whatever the bean holds.
            myHolder.star_collection.setLikeCount(1);
            myHolder.star_collection.setOnLikeListeners(new CollectionView.OnLikeListeners() {
                @Override
                public void like(boolean isCancel) {
                    // The bean's collect state is updated before the login check, so it changes
                    // even when the user is sent to log in instead.
                    bean.cstatus = isCancel ? "0" : "1";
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
                    // The bean's like state and count are changed before the login check, so they
                    // change even when the login screen opens and no request is sent.
                    bean.setHasLike(!isCancel);
                    if (isCancel) {
                        bean.delLikeCount();
                    } else {
                        bean.addLikeCount();
                    }
                    // A non-empty stored user id counts as logged in; only then is the like posted
                    // to the server.
                    if (!Tools.isNull(spu.getStringByKey("user_info_id"))) {
                        String userId = spu.getStringByKey("user_info_id");
                        getPraise(userId, bean.id);
                    } else {
                        Intent loginIntent = new Intent(mContext, UserLoginActivity.class);
                        mContext.startActivity(loginIntent);
                    }
                }
            });

            // Type codes for MyViewClick: 0 for share, 1 for comment and every media container, 2
            // for the avatar.
            myHolder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myViewClick.viewClick(0,bean);
                }
            });
            myHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myViewClick.viewClick(1,bean);
                }
            });
            myHolder.star_single_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myViewClick.viewClick(1,bean);
                }
            });

            myHolder.star_double_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myViewClick.viewClick(1,bean);
                }
            });
            // The grid reports taps through MyRecyclerView's own callback instead of an
            // OnClickListener.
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
            myHolder.star_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myViewClick.viewClick(2,bean);
                }
            });
        }

        return convertView;
    }

    public String getDomain(String myUrl, int position) {
        int i = 0;
        int j = 0;
        int count = 0;
        int k = 0;
        for (i = 0; i < myUrl.length(); i++) {
            if (myUrl.charAt(i) == '/') {
                count++;
                if (count == 2) {
                    j = i;
                } else if (count == 3) {
                    k = i;
                }
            }
        }
        String result;
        //截取第二个'/'之后到第三个'/'之前的域名部分
        if (k > j) {
            result = myUrl.substring(j + 1, k);
        } else if (count == 2) {
            result = myUrl.substring(j + 1);
        } else {
            result = "";
        }
        return result;
    }

    //用户点赞
    private void getPraise(String userId, String id) {
        // The request is built with mContext cast to Activity, so this adapter must be created
        // with an Activity context or a like tap throws ClassCastException.
        String url = URLs.GET_PRAISE;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>((Activity) mContext, false);
        // A successful response shows the bonus toast with the personal_center_hint8 text;
        // failures go to the shared error toast.
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(R.string.personal_center_hint8), errorListener());
    }

    @Override
    public void onClick(View v) {
        // Views not listed here keep type -1, and star_detail is one of them. These codes differ
        // from MyViewClick's: here 0 is picture, 1 is icon and 2 is share.
        int type = -1;
        switch (v.getId()) {
            case R.id.star_picture:
            case R.id.star_pictures:
            case R.id.star_ll1:
                type = 0;
                break;
            case R.id.ll_share:
                type = 2;
                break;
            case R.id.star_icon:
                type = 1;
                break;
        }
        // The star_icon and ll_share listeners set here are replaced in getView whenever the bean
        // is non-null, so in practice mostly the picture views arrive here.
        if (itemClickListener != null) {
            itemClickListener.click(v, type, v.getTag());
        }


    }

    /**
     * Only delegates, so all tag handling lives in textClick.
     */
    private void addCategoryTag(TextView tv, List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        textClick(tv, categoryMap);
    }

    //评论文本点击事件
    private void textClick(TextView tv, List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        // Prefixes " #" to each category name and changes the bean's own objects. The contains
        // check stops a name that was already prefixed on an earlier bind from getting a second
        // prefix; for example, "art" becomes " #art" once. categoryMap must be non-null.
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
        // LinkMovementMethod is what lets the ClickableSpans below receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(addClickablePart(likeUsers, tv, categoryMap));
    }

    //对文本内容添加监听事件
    private SpannableStringBuilder addClickablePart(String tagText, TextView tv, List<NewStarListBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        // Takes the text already set plus a space, cuts it to 50 characters when longer, then
        // appends the tags. For 60 characters of content, the 61-character string is cut to its
        // first 50 before " #art" is added.
        String oldContent = tv.getText().toString() + " ";
        StringBuffer sb = new StringBuffer(oldContent);
        String newStr;
        if (oldContent.length() > 50) {
            newStr = sb.substring(0, 50) + tagText;
        } else {
            newStr = oldContent + tagText;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);

        for (int i = 0; i < categoryMap.size(); i++) {
            String name = categoryMap.get(i).name;
            // The span is placed on the first occurrence of the tag text; tags that cannot be
            // found are skipped without a span.
            int index = newStr.indexOf(name);
            Log.e("===index===", "addClickablePart: index" + index);
            if (index == -1) {
                continue;
            }
            // The index is copied into a final local so the anonymous span can look up the right
            // category when tapped.
            final int finalI = i;
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, TopicActivity.class);
                    // The category id is passed to TopicActivity under the "user" key.
                    intent.putExtra("user", categoryMap.get(finalI).id);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.general_text_color3));
                    ds.setUnderlineText(false);//去除超链接的下划线
                }
            }, index, name.length() + index, 0);
        }

        return ssb;
    }

    /**
     * Caches the row's views. The fields from star_single_img onward are filled by findViews, and
     * the others are filled in getView.
     */
    class MyHolder {

        CustomNetworkImageView star_picture;
        CircleImageView star_icon;
        TextView star_title;
        TextView star_name;
        TextView star_time;
        TextView star_times;
        TextView star_link;
        TextView star_integrals;
        TextView star_comment;
        LinearLayout ll_comment;
        LinearLayout ll_share;
        LinearLayout star_detail;
        CollectionView star_collection;
        ImageView star_collections;
        ImageView picture_type;
        ImageView star_vip;
        LikeView likeView;
        SimpleDraweeView star_pictures;

        CircleImageView star_cv1;
        CircleImageView star_cv2;
        CircleImageView star_cv3;
        ImageView star_cv4;
        LinearLayout star_llone;
        LinearLayout star_lltwo;
        LinearLayout star_llthree;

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

    public interface ItemClickListener {
        void click(View view, int type, Object tag);
    }

    /**
     * The type code tells the host which area was tapped: 0 share, 1 comment or media, 2 avatar.
     */
    public interface MyViewClick {
        void viewClick(int type, NewStarListBean.DataBean.ListBean bean);
    }

    /**
     * Writes into the shared myHolder, so it must be called right after the new holder is
     * assigned.
     */
    private void findViews(View view) {
        myHolder.star_single_img = view.findViewById(R.id.star_single_img);
        myHolder.star_single_img_gif = view.findViewById(R.id.star_single_img_gif);
        myHolder.star_single_gif_default = view.findViewById(R.id.star_single_gif_default);
        myHolder.star_single_rl = view.findViewById(R.id.star_single_rl);

        myHolder.star_double_ll = view.findViewById(R.id.star_double_ll);
        myHolder.star_double_left_img = view.findViewById(R.id.star_double_left_img);
        myHolder.star_double_left_gif = view.findViewById(R.id.star_double_left_gif);
        myHolder.star_double_left_gif_default = view.findViewById(R.id.star_double_left_gif_default);
        myHolder.star_double_right_img = view.findViewById(R.id.star_double_right_img);
        myHolder.star_double_right_gif = view.findViewById(R.id.star_double_right_gif);
        myHolder.star_double_right_gif_default = view.findViewById(R.id.star_double_right_gif_default);

        myHolder.star_grid_ll = view.findViewById(R.id.star_grid_ll);
        myHolder.star_grid = view.findViewById(R.id.star_grid);

        myHolder.star_video_rl = view.findViewById(R.id.star_video_rl);
        myHolder.star_video_cover = view.findViewById(R.id.star_video_cover);
        myHolder.star_video_img_defaule = view.findViewById(R.id.star_video_img_defaule);
    }

    /**
     * These codes must stay within 0 to 3, the range allowed by getViewTypeCount, because ListView
     * uses them to pick recycled rows.
     */
    private int ITEM_VIDEO = 3;
    private int ITEM_SINGLE_IMG = 0;
    private int ITEM_DOUBLE_IMG = 1;
    private int ITEM_GRID_IMG = 2;

    /**
     * Exactly one of the four media containers is left visible. slImgList must be non-null, and
     * video and single rows need at least one entry, double rows two.
     */
    private void loadImg(NewStarListBean.DataBean.ListBean bean, int posotion) {
        int type = getItemViewType(posotion);
        List<String> slImgList = bean.slImgList;
        for (int i = 0;i<slImgList.size();i++){
            Log.e("===homeImg===", "loadImg: "+slImgList.get(i));
        }

        if (type == ITEM_VIDEO) {
            myHolder.star_video_rl.setVisibility(View.VISIBLE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.GONE);

            myHolder.star_video_img_defaule.setImageResource(R.mipmap.shipin);
            myHolder.star_video_img_defaule.setScaleType(ImageView.ScaleType.CENTER_CROP);

            loadPicture(slImgList.get(0), myHolder.star_video_cover);
            // The cover is full width and four fifths as tall, with the division done first: 1080
            // pixels gives a 1080 by 864 cover.
            setHeightWidth(myHolder.star_video_cover, maxWidth, (maxWidth / 5) * 4);

        } else if (type == ITEM_SINGLE_IMG) {
            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.VISIBLE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.GONE);


            if (urlIsGif(slImgList.get(0))) {
                myHolder.star_single_img_gif.setVisibility(View.VISIBLE);
                myHolder.star_single_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_single_img.setVisibility(View.GONE);

                loadGifImg(slImgList.get(0), myHolder.star_single_img_gif);
                setHeightWidth(myHolder.star_single_img_gif, maxWidth, (maxWidth / 5) * 4);
            } else {
                myHolder.star_single_img_gif.setVisibility(View.GONE);
                myHolder.star_single_gif_default.setVisibility(View.GONE);
                myHolder.star_single_img.setVisibility(View.VISIBLE);

                myHolder.star_single_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadPicture(slImgList.get(0), myHolder.star_single_img);
                setHeightWidth(myHolder.star_single_img, maxWidth, (maxWidth / 5) * 4);
            }
        } else if (type == ITEM_DOUBLE_IMG) {
            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.VISIBLE);
            myHolder.star_grid_ll.setVisibility(View.GONE);

            if (urlIsGif(slImgList.get(0))) {
                myHolder.star_double_left_gif.setVisibility(View.VISIBLE);
                myHolder.star_double_left_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_double_left_img.setVisibility(View.GONE);

                loadGifImg(slImgList.get(0), myHolder.star_double_left_gif);
                // Each half of a two-picture row is a square half the screen wide, for example 540
                // by 540 on a 1080-pixel screen.
                setHeightWidth(myHolder.star_double_left_gif, maxWidth / 2, maxWidth / 2);
            } else {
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
            // A new adapter and layout manager are created on every bind, so the horizontal strip
            // always reflects the current bean's list.
            HomeGvAdapter homeGvAdapter = new HomeGvAdapter(slImgList, mContext, myHolder.star_grid);
            homeGvAdapter.setMaxWidth(maxWidth);
            MyLinearLayoutManager manager = new MyLinearLayoutManager(mContext);
            manager.setOrientation(MyLinearLayoutManager.HORIZONTAL);
            myHolder.star_grid.setLayoutManager(manager);
            myHolder.star_grid.setAdapter(homeGvAdapter);


        }

    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params
     * from its inflated layout.
     */
    private void setHeightWidth(ImageView iv, int width, int height) {
        Log.e("===params===", "setHeightWidth: width="+width+",height="+height);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);
    }


    /**
     * A plain case-sensitive suffix check: ".GIF" or a URL with a query after ".gif" counts as a
     * still image.
     */
    private boolean urlIsGif(String url) {
        return url.endsWith(".gif");
    }

    /**
     * 加载图片
     *
     * @param smallPicture url
     * @param iv           ImageView
     */
    private void loadPicture(String smallPicture, ImageView iv) {
        // Glide is bound to mContext's lifecycle, and a later load into the same recycled view
        // replaces the earlier one.
        Glide.with(mContext).load(smallPicture).into(iv);
    }

    private void loadGifImg(String gif, SimpleDraweeView sdv) {
        // A fresh controller with auto-play means the GIF starts animating as soon as it loads.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()//新建一个控制器
                .setUri(gif)
                .setAutoPlayAnimations(true)//自动播放
                .build();
        sdv.setController(draweeController);
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty video wins regardless of images. One or two thumbnails select the single or
        // double layout, and everything else, including a null list, no images or three or more,
        // falls to the grid.
        NewStarListBean.DataBean.ListBean bean = listData.get(position);
        ArrayList<String> slImgList = listData.get(position).slImgList;
        if (bean.video != null && !TextUtils.isEmpty(bean.video)) {
            return ITEM_VIDEO;
        } else if (slImgList != null && slImgList.size() == 1) {
            return ITEM_SINGLE_IMG;
        } else if (slImgList != null && slImgList.size() == 2) {
            return ITEM_DOUBLE_IMG;
        } else {
            return ITEM_GRID_IMG;
        }
    }

    //用户收藏
    private void getCollect(String userId, String id) {
        // Same request shape as getPraise, sent to the collect endpoint, with
        // personal_center_hint6 as the success text.
        String url = URLs.GET_COLLECT;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>((Activity) mContext, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(R.string.personal_center_hint6), errorListener());
    }

    /**
     * Status "1" means success, and a toast appears only when bonusPoint is neither "" nor "0": a
     * value of "5" shows the animated toast for 1300 ms. A success response must carry a non-null
     * data object. On any other status, the server message is shown if there is one.
     */
    private Response.Listener<BaseData> successListener2(final int text) {
        return new Response.Listener<BaseData>() {

            @Override
            public void onResponse(BaseData myData) {
                if ("1".equals(myData.status)) {
                    if (!"".equals(myData.data.bonusPoint) && !"0".equals(myData.data.bonusPoint)) {
                        MyToast.makeTextAnim(mContext, text, myData.data.bonusPoint, R.layout.toast, 1300, R.style.Lite_Animation_Toast).show();
                    }
                } else if (myData.msg != null) {
                    Toast.makeText(mContext, myData.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, whatever its cause, shows the same generic long toast.
                Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_LONG).show();

            }
        };
    }
}
