/*
 * Binds a list of post items to rows of a list view, drawing every row from one layout and showing
 * the media section that matches the item. getView inflates a row or reuses a recycled one, caches
 * its views in MyHolder, and then fills in author, text, time, link, badges and counters.
 * getItemViewType decides whether loadImg shows the video, single, double or horizontal grid
 * section. Title text gets tappable category tags, and the like and collect toggles post to the
 * server through Volley when a user id is stored, or open the login screen when none is. The
 * myHolder field is reassigned at the start of each getView and read by findViews and loadImg, so
 * those two must only run inside getView.
 */
package com.bm.starin.adapter;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.bm.starin.activity.TopicActivity;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.HomeOtherBean;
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

import java.util.HashMap;
import java.util.List;

public class HomeOtherAdapter extends BaseAdapter implements View.OnClickListener{

    private Context mContext;
    private List<HomeOtherBean.DataBean.ListBean> listData;
    private MyHolder myHolder;
    private String count;
    private String likeUsers;
    private String myLike = "";
    private int maxWidth;
    private int ITEM_VIDEO = 3;
    private int ITEM_SINGLE_IMG = 0;
    private int ITEM_DOUBLE_IMG = 1;
    private int ITEM_GRID_IMG = 2;
    /**
     * Receives picture, avatar and grid taps; it may stay null, which onClick checks for but the
     * grid click callback in getView does not.
     */
    private StarListAdapter.ItemClickListener itemClickListener;
    /**
     * Reads the "user_info" preferences file, where a stored "user_info_id" marks a logged-in
     * user.
     */
    private SharedPreferencesUtil spu;

    /**
     * The screen width is read once here, so later size changes do not resize the images.
     */
    public HomeOtherAdapter(Context mContext, List<HomeOtherBean.DataBean.ListBean> listData){
        this.mContext = mContext;
        this.listData = listData;
        spu = new SharedPreferencesUtil(mContext, "user_info");
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        maxWidth = dm.widthPixels;
    }

    public void setListData(List<HomeOtherBean.DataBean.ListBean> listData) {
        this.listData = listData;
    }
    public void setOnItemClickListener(StarListAdapter.ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Calls size directly, so the list must be set before the adapter is attached.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
       return listData==null?null:listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One type for each of ITEM_SINGLE_IMG, ITEM_DOUBLE_IMG, ITEM_GRID_IMG and ITEM_VIDEO (0..3).
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is fetched before the row is built so the click and like closures below can
        // capture it as final.
        final HomeOtherBean.DataBean.ListBean bean = listData.get(position);
        if (convertView == null) {
            // One layout serves all four view types; loadImg switches between its media sections
            // by visibility rather than inflating per-type layouts.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myparticipation, null);
            myHolder = new MyHolder();
            // findViews fills the media-section fields and must run after myHolder is created,
            // because it writes into that holder.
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
            myHolder.star_collection = (CollectionView) convertView.findViewById(R.id.star_collection);
            myHolder.picture_type = (ImageView) convertView.findViewById(R.id.picture_type);
            myHolder.star_vip = (ImageView) convertView.findViewById(R.id.star_vip);
            myHolder.likeView = (LikeView) convertView.findViewById(R.id.likeView);
            myHolder.star_pictures = (SimpleDraweeView)convertView.findViewById(R.id.star_pictures);
            myHolder.star_cv1 = (CircleImageView)convertView.findViewById(R.id.star_cv1);
            myHolder.star_cv2 = (CircleImageView)convertView.findViewById(R.id.star_cv2);
            myHolder.star_cv3 = (CircleImageView)convertView.findViewById(R.id.star_cv3);
            myHolder.star_cv4 = (ImageView) convertView.findViewById(R.id.star_cv4);
            myHolder.star_llone = (LinearLayout)convertView.findViewById(R.id.star_llone);
            myHolder.star_lltwo = (LinearLayout)convertView.findViewById(R.id.star_lltwo);
            myHolder.star_llthree = (LinearLayout)convertView.findViewById(R.id.star_llthree);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // These defaults are reapplied on every bind because a recycled row keeps whatever the
        // previous item left on its views.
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

        // Every listener is this adapter; the tags set below carry the bean, which onClick
        // forwards to itemClickListener.
        myHolder.star_picture.setOnClickListener(this);
        myHolder.star_pictures.setOnClickListener(this);
        myHolder.ll_comment.setOnClickListener(this);
        myHolder.star_icon.setOnClickListener(this);
        myHolder.ll_share.setOnClickListener(this);
        myHolder.star_detail.setOnClickListener(this);

        // A grid tap is reported as type 0 with the item at this position, the same code onClick
        // uses for picture taps.
        myHolder.star_grid.setClickListener(new MyRecyclerView.myClickListener() {
            @Override
            public void click() {
                itemClickListener.click(myHolder.star_grid,0,listData.get(position));
            }
        });

        if (bean != null) {
            // Each clickable view is tagged with the current bean so onClick can hand the right
            // item to the listener after recycling.
            myHolder.star_picture.setTag(bean);
            myHolder.star_pictures.setTag(bean);
            myHolder.ll_comment.setTag(bean);
            myHolder.ll_share.setTag(bean);
            myHolder.star_icon.setTag(bean);
            myHolder.star_detail.setTag(bean);
            myHolder.star_title.setTag(bean);

            myHolder.star_picture.getLayoutParams();
            myHolder.star_icon.setImageUrl(bean.headImg, App.getInstance().mImageLoader);


            // loadImg uses getItemViewType for this position to decide which media section to show
            // and fill.
            loadImg(bean,position);
            List<HomeOtherBean.DataBean.ListBean.CategoryMapBean> categoryMap = bean.categoryMap;
            // The trimmed content must be set before addCategoryTag, because addClickablePart
            // reads the text back from this TextView and appends the tags to it.
            myHolder.star_title.setText(bean.content.trim());

            addCategoryTag(myHolder.star_title, categoryMap);

            // With no img1, star_cv4 becomes a type badge instead: type "2" shows the video icon
            // and "4" the link icon, while "1" and "3" hide it.
            if(!Tools.isNull(bean.img1)){
                myHolder.star_llone.setVisibility(View.VISIBLE);
                myHolder.star_cv1.setVisibility(View.VISIBLE);
                myHolder.star_cv4.setVisibility(View.VISIBLE);
                myHolder.star_cv1.setImageUrl(bean.img1, App.getInstance().mImageLoader);
            }else{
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

             if(!Tools.isNull(bean.img2)){
                 myHolder.star_cv2.setVisibility(View.VISIBLE);
                 myHolder.star_lltwo.setVisibility(View.VISIBLE);
                 myHolder.star_cv2.setImageUrl(bean.img2, App.getInstance().mImageLoader);
             }else{
                 myHolder.star_cv2.setVisibility(View.GONE);
                 myHolder.star_lltwo.setVisibility(View.GONE);
             }

            if(!Tools.isNull(bean.img3)){
                myHolder.star_cv3.setVisibility(View.VISIBLE);
                myHolder.star_llthree.setVisibility(View.VISIBLE);
                myHolder.star_cv3.setImageUrl(bean.img3, App.getInstance().mImageLoader);
            }else {
                myHolder.star_cv3.setVisibility(View.GONE);
                myHolder.star_llthree.setVisibility(View.GONE);
            }
            // The counts are appended to "" so setText gets a String rather than being handed an
            // int as a resource id.
            myHolder.star_comment.setText(bean.commentCount+"");

            myHolder.star_name.setText(bean.userName);
            myHolder.star_integrals.setText(bean.postIntegral+"");

            // createDate is parsed as epoch milliseconds; a non-numeric value makes Long.valueOf
            // throw NumberFormatException.
            long t =Long.valueOf(bean.createDate);
            long time = System.currentTimeMillis()- t;
            long mill = (long) Math.ceil(time /1000);//秒前

            // time / 60 is whole-number division before the division by 1000f. Example: 90000 ms
            // gives 1500 / 1000f = 1.5, rounded up to 2.
            long minute =(long)Math.ceil(time / 60/1000f);//分钟前

            long hour =(long)Math.ceil(time/ 60 / 60/1000f);//小时

            long day = (long)Math.ceil(time/ 24 / 60 / 60/1000f);//天前

            long month =(long)Math.ceil( time/ 30 / 24 / 60 / 60/1000f);//月前

            long year =(long)Math.ceil( time/ 12 / 30 / 24 / 60 / 60/1000f);//年前


            // Each unit is shown minus one. Tracing 90000 ms: year = 0, month = 0, day = 1, hour =
            // 1 and minute = 2, so only minute - 1 > 0 holds and the row reads 1 minute.
            if(year-1>0){
                myHolder.star_time.setText(""+(year-1));
                myHolder.star_times.setText(R.string.year);
            }else if((month-1)>0){
                myHolder.star_time.setText(""+(month-1));
                myHolder.star_times.setText(R.string.month);
            }else if ((day-1)>1) {
                myHolder.star_time.setText(""+(day-1));
                myHolder.star_times.setText(R.string.day);
            }else if((hour-1)>0){
                // An hour count of 24 or more falls through from the day test and is shown as 1
                // day.
                if(hour>=24){
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.day);
                }else {
                    myHolder.star_time.setText(""+(hour-1));
                    myHolder.star_times.setText(R.string.hour);
                }
            }else if((minute-1)>0){
                if(minute==60){
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.minute);
                }else{
                    myHolder.star_time.setText(""+(minute-1));
                    myHolder.star_times.setText(R.string.minute);
                }
            }else if((mill-1)>0){
                if(mill==60){
                    myHolder.star_time.setText("1");
                    myHolder.star_times.setText(R.string.minute);
                }else {
                    myHolder.star_time.setText("");
                    myHolder.star_times.setText(R.string.now);
                }
            }


            // A non-empty link is shown as its host part only, through getDomain.
            myLike = bean.link;
            if(!"".equals(myLike)&&myLike!=null){
                myHolder.star_link.setVisibility(View.VISIBLE);
                myHolder.star_link.setText(getDomain(myLike,position));
            }else {
                myHolder.star_link.setVisibility(View.GONE);
            }

            // addV equal to "1" shows the vip badge; any other value, null included, hides it.
            if("1".equals(bean.addV)){
                myHolder.star_vip.setVisibility(View.VISIBLE);
            }else{
                myHolder.star_vip.setVisibility(View.GONE);
            }

            // Each listed type hides picture_type, and types "2" to "4" still set its icon, so the
            // icon is ready if the view is made visible.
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

            // cstatus "1" marks the post as already collected by the user.
            if("1".equals(bean.cstatus)){
                myHolder.star_collection.setHasLike(true);
            }else {
                myHolder.star_collection.setHasLike(false);
            }

            count = bean.likeCount;
            // likeCount must be a numeric string, or Integer.parseInt throws NumberFormatException
            // during binding.
            int counts = Integer.parseInt(count);
            // pstatus "1" marks the post as already liked by the user.
            if("1".equals(bean.pstatus)){
                myHolder.likeView.setHasLike(true);
            }else{
                myHolder.likeView.setHasLike(false);
            }
            myHolder.star_collection.setLikeCount(1);
            // The toggle records the new state on the bean first, then posts to the collect
            // endpoint if a user id is stored, or starts UserLoginActivity if not.
            myHolder.star_collection.setOnLikeListeners(new CollectionView.OnLikeListeners() {
                @Override
                public void like(boolean isCancel) {
                    bean.setHasLike(!isCancel);
                    if(!Tools.isNull(spu.getStringByKey("user_info_id"))){
                        String userId = spu.getStringByKey("user_info_id");
                        getCollect(userId,bean.id);
                    }else{
                        Intent loginIntent = new Intent (mContext, UserLoginActivity.class);
                        mContext.startActivity(loginIntent);
                    }

                }
            });
            myHolder.likeView.setLikeCount(counts);
            myHolder.likeView.setOnLikeListeners(new LikeView.OnLikeListeners() {
                @Override
                public void like(boolean isCancel) {
                    // The bean's like state and count are updated locally before the request is
                    // sent, so a later rebind of this row shows the new value.
                    bean.setHasLike(!isCancel);
                    if (isCancel) {
                        bean.delLikeCount();
                    } else {
                        bean.addLikeCount();
                    }
                    if(!Tools.isNull(spu.getStringByKey("user_info_id"))){
                        String userId = spu.getStringByKey("user_info_id");
                        getPraise(userId,bean.id);   //赞
                    }else{
                        Intent loginIntent = new Intent (mContext, UserLoginActivity.class);
                        mContext.startActivity(loginIntent);

                    }
                }
            });
        }
        return convertView;
    }
    // Returns the part of the URL between the second and third '/' (the host).
    public String getDomain(String myUrl, int position){

        int j = 0;
        int s = 0;
        int e = 0;

        for(int i=0;i<myUrl.length();i++) {
            if(myUrl.charAt(i)=='/') {
                j++;
                if(j==2){
                    s = i;
                }else if(j==3){
                    e = i;
                }
            }
        }

        String result = "";

        if(s<e&&e<=myUrl.length()&&s<=myUrl.length()){
            return result=myUrl.substring(s+1,e);
        }
        return result;
    }
    /**
     * Sends the post id and member id to the praise endpoint. mContext must be an Activity, or the
     * cast throws ClassCastException.
     */
    private void getPraise(String userId, String id) {
        String url = URLs.GET_PRAISE;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>((Activity) mContext, false);
        // On success the toast uses personal_center_hint8 together with any bonus points returned.
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(R.string.personal_center_hint8), errorListener());
    }

    @Override
    public void onClick(View v) {
        // Type 0 means a picture was tapped and 1 the avatar; the comment, share and detail views
        // keep -1.
        int type=-1;
        switch (v.getId()){
            case R.id.star_picture:
                type=0;
                break;
            case R.id.star_pictures:
                type=0;
                break;
            case R.id.star_ll1:
                type=0;
                break;
            case R.id.star_icon:
                type=1;
                break;
        }
        if(itemClickListener!=null){
            // The tag is the bean set in getView, so the listener gets the data item rather than a
            // position.
            itemClickListener.click(v,type,v.getTag());
        }
    }
    private void addCategoryTag(TextView textView,List<HomeOtherBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        textClick(textView,categoryMap);
    }

    /**
     * The " #" prefix is written back into the bean's category names, and the contains check keeps
     * a rebind of the same bean from adding it twice.
     */
    private void textClick(TextView viewWidget,List<HomeOtherBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        StringBuilder sbBuilder=new StringBuilder();
        for (int i = 0; i <categoryMap.size() ; i++) {
            if(!categoryMap.get(i).name.contains(" #")){
                categoryMap.get(i).name=" #"+categoryMap.get(i).name;
            }
        }
        for (int i = 0; i <categoryMap.size() ; i++) {
            sbBuilder.append(categoryMap.get(i).name);
        }

        likeUsers = sbBuilder.toString();
        // LinkMovementMethod is needed for the ClickableSpans below to receive taps.
        viewWidget.setMovementMethod(LinkMovementMethod.getInstance());
        viewWidget.setText(addClickablePart(likeUsers,viewWidget,categoryMap));
    }

    private SpannableStringBuilder addClickablePart(String str, TextView viewWidget,final List<HomeOtherBean.DataBean.ListBean.CategoryMapBean> categoryMap) {
        // Reads back the content that getView set just before, and keeps at most its first 50
        // characters before appending the tag string. Example: 60 characters of content become 50
        // characters followed by " #a #b".
        String oldContent = viewWidget.getText().toString().trim();
        StringBuffer sb =new StringBuffer(oldContent);
        String newStr="";
        if(oldContent.length()>50 ){
            newStr =sb.substring(0,50)+str;
        }else{
            newStr=oldContent+str;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);
        for (int i = 0; i <categoryMap.size() ; i++) {
            final String name=categoryMap.get(i).name;

            // indexOf finds the first match anywhere in the combined string, so the span covers
            // the first place that tag text appears.
            int start = newStr.indexOf(name);
            Log.e("===index===", "addClickablePart: index"+start );
            if(start!=-1){
                final int finalI = i;
                // A tag tap opens TopicActivity with the category id under the "user" extra, and
                // the tag is drawn in general_text_color3 with no underline.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent=new Intent(mContext, TopicActivity.class);
                        intent.putExtra("user",categoryMap.get(finalI).id);
                        mContext.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContext.getResources().getColor(R.color.general_text_color3));//设置文件颜色
                        ds.setUnderlineText(false);      //设置下划线
                    }
                },start,(start+name.length()),0);
            }

        }

        return ssb;
    }

    /**
     * Looks up the four media sections of the row; it writes into the current myHolder, so it must
     * run after the holder is created.
     */
    private void findViews(View view) {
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

    /**
     * The image list must hold at least one URL for video and single rows and at least two for
     * double rows, because those indices are read without a size check.
     */
    private void loadImg(HomeOtherBean.DataBean.ListBean bean, int position) {
        int type = getItemViewType(position);

        List<String> slImgList = bean.slImgList;

        for (int i = 0; i < slImgList.size(); i++) {
            Log.e("===homeImg===", "loadImg: "+slImgList.get(i));
        }

        if(type == ITEM_VIDEO){
            myHolder.star_video_rl.setVisibility(View.VISIBLE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.GONE);

            myHolder.star_video_img_defaule.setImageResource(R.mipmap.shipin);
            myHolder.star_video_img_defaule.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadPicture(slImgList.get(0), myHolder.star_video_cover);
            // The cover is full screen width with a 5:4 ratio. Example: 1080 px wide gives 1080 /
            // 5 * 4 = 864 px high.
            setHeightWidth(myHolder.star_video_cover,maxWidth,maxWidth/5*4);
        }else if(type == ITEM_SINGLE_IMG){
            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.VISIBLE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.GONE);

            // GIF URLs go to the Fresco view so they animate, and other images go to the Glide
            // view.
            if(urlIsGif(slImgList.get(0))){
                myHolder.star_single_img_gif.setVisibility(View.VISIBLE);
                myHolder.star_single_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_single_img.setVisibility(View.GONE);

                loadGifImg(slImgList.get(0), myHolder.star_single_img_gif);
                setHeightWidth(myHolder.star_single_img_gif,maxWidth,maxWidth/5*4);
            }else {
                myHolder.star_single_img_gif.setVisibility(View.GONE);
                myHolder.star_single_gif_default.setVisibility(View.GONE);
                myHolder.star_single_img.setVisibility(View.VISIBLE);

                myHolder.star_single_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadPicture(slImgList.get(0), myHolder.star_single_img);
                setHeightWidth(myHolder.star_single_img,maxWidth,maxWidth/5*4);
            }
        }else if(type == ITEM_DOUBLE_IMG){
            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.VISIBLE);
            myHolder.star_grid_ll.setVisibility(View.GONE);

            if(urlIsGif(slImgList.get(0))){
                myHolder.star_double_left_gif.setVisibility(View.VISIBLE);
                myHolder.star_double_left_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_double_left_img.setVisibility(View.GONE);

                loadGifImg(slImgList.get(0), myHolder.star_double_left_gif);
                // Each half of a double row is a square half the screen wide. Example: 1080 px
                // gives 540 by 540.
                setHeightWidth(myHolder.star_double_left_gif,maxWidth/2,maxWidth/2);

            }else {
                myHolder.star_double_left_gif.setVisibility(View.GONE);
                myHolder.star_double_left_gif_default.setVisibility(View.GONE);
                myHolder.star_double_left_img.setVisibility(View.VISIBLE);

                loadPicture(slImgList.get(0), myHolder.star_double_left_img);
                setHeightWidth(myHolder.star_double_left_img,maxWidth/2,maxWidth/2);
            }

            if(urlIsGif(slImgList.get(1))){
                myHolder.star_double_right_gif.setVisibility(View.VISIBLE);
                myHolder.star_double_right_gif_default.setVisibility(View.VISIBLE);
                myHolder.star_double_right_img.setVisibility(View.GONE);

                loadGifImg(slImgList.get(1), myHolder.star_double_right_gif);
                setHeightWidth(myHolder.star_double_right_gif,maxWidth/2,maxWidth/2);

            }else {
                myHolder.star_double_right_gif.setVisibility(View.GONE);
                myHolder.star_double_right_gif_default.setVisibility(View.GONE);
                myHolder.star_double_right_img.setVisibility(View.VISIBLE);

                loadPicture(slImgList.get(1), myHolder.star_double_right_img);
                setHeightWidth(myHolder.star_double_right_img,maxWidth/2,maxWidth/2);
            }
        }else if (type == ITEM_GRID_IMG){
            myHolder.star_video_rl.setVisibility(View.GONE);
            myHolder.star_single_rl.setVisibility(View.GONE);
            myHolder.star_double_ll.setVisibility(View.GONE);
            myHolder.star_grid_ll.setVisibility(View.VISIBLE);

            // A new adapter and layout manager are created on every bind, and the whole image list
            // is passed to the horizontal grid.
            HomeGvAdapter homeGvAdapter = new HomeGvAdapter(slImgList, mContext, myHolder.star_grid);
            homeGvAdapter.setMaxWidth(maxWidth);
            MyLinearLayoutManager manager = new MyLinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            myHolder.star_grid.setLayoutManager(manager);
            myHolder.star_grid.setAdapter(homeGvAdapter);
        }
    }

    /**
     * Overwrites the view's existing layout params, so the view must already have them, as views
     * inflated from the row layout do.
     */
    private void setHeightWidth(ImageView iv,int width,int height){
        Log.e("===params===", "setHeightWidth: width="+width+",height="+height );
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);
    }

    private boolean urlIsGif(String url){
        // The test is a case-sensitive suffix check, so a URL ending in ".GIF" or followed by a
        // query string is treated as a still image.
        return url.endsWith(".gif");
    }
    private void loadPicture(String picture, ImageView iv){
        Glide.with(mContext).load(picture).into(iv);
    }
    private void loadGifImg(String picture, SimpleDraweeView iv){
        // Auto-play is turned on so the GIF animates as soon as it loads.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(picture)//设置uri
                .setAutoPlayAnimations(true)
                .build();
        iv.setController(draweeController);
    }

    @Override
    public int getItemViewType(int position) {
        HomeOtherBean.DataBean.ListBean bean = listData.get(position);
        // A non-empty video always wins. Otherwise the row is single when there is a picture
        // without img1, or whenever img1 is null. It is double when there is a picture and img1
        // without img2, or whenever img2 is null. All remaining rows use the grid.
        if(bean.video!=null&&!TextUtils.isEmpty(bean.video)) {
            return ITEM_VIDEO;
        }else if((!TextUtils.isEmpty(bean.picture)&&bean.picture!=null&&TextUtils.isEmpty(bean.img1))||(bean.img1==null)){
            return ITEM_SINGLE_IMG;
        }else if((!TextUtils.isEmpty(bean.picture)&&bean.picture!=null&&!TextUtils.isEmpty(bean.img1)&&bean.img1!=null&&TextUtils.isEmpty(bean.img2))||(bean.img2==null)){
            return ITEM_DOUBLE_IMG;
        }else{
            return ITEM_GRID_IMG;
        }
    }

    /**
     * Caches the row's view lookups; it is stored as the row's tag and fetched again when the row
     * is recycled.
     */
    class MyHolder {
        CustomNetworkImageView star_picture;
        CircleImageView star_icon;
        TextView star_title;
        TextView star_name;
        TextView star_link;
        TextView star_integrals;
        TextView star_comment;

        LinearLayout ll_comment;
        LinearLayout ll_share;

        TextView star_time;
        TextView star_times;
        LinearLayout star_detail;

        ImageView picture_type;
        ImageView star_vip;
        ImageView star_collections;
        ImageView star_cv4;
        CollectionView star_collection;
        LikeView likeView;
        SimpleDraweeView star_pictures;
        CircleImageView star_cv1;
        CircleImageView star_cv2;
        CircleImageView star_cv3;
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
    /**
     * Sends the post id and member id to the collect endpoint. As in getPraise, mContext must be
     * an Activity.
     */
    private void getCollect(String userId, String id) {
        String url = URLs.GET_COLLECT;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("memberId", userId);
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>((Activity) mContext, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener2(R.string.personal_center_hint6), errorListener());
    }
    /**
     * Status "1" counts as success and shows the animated toast with the given string only when
     * bonusPoint is neither "" nor "0". Any other status shows the server's msg when it has one.
     */
    private Response.Listener<BaseData> successListener2(final int text) {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if("1".equals(response.status)){
                    if(!"".equals(response.data.bonusPoint)&&!"0".equals(response.data.bonusPoint)){
                        MyToast.makeTextAnim(mContext, text, response.data.bonusPoint, R.layout.toast, 500, R.style.Lite_Animation_Toast).show();
                    }
                }else {
                    if(response.msg!=null){
                        Toast.makeText(mContext,response.msg,Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(mContext,R.string.request_error,Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * The callback gets the tapped view, the type code that onClick assigns, and the item.
     */
    public interface ItemClickListener {
        void click(View view, int type, Object data);
    }
}
