/*
 * Lets a signed-in member compose a post of text, pictures or one video, and up to five
 * categories, then sends it as a multipart upload. Media comes back through onActivityResult,
 * either from the PictureSelector gallery (RESULT_OK) or from CameraActivity (result codes 101 to
 * 103). Pictures go into a draggable three-column grid backed by selectList, while a lone video is
 * previewed in vv_play and kept only in originnalPath. Categories and post-point rules load from
 * the server in getData, and tag clicks keep the parallel lists list (IDs) and selectItem
 * (positions) in step. Publishing checks login, text, media and category in onClick, runs upLoad
 * on a pool thread, and gets the outcome back in onUploadDone, which hands it to mHandler on the
 * main thread.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

import com.bm.starin.R;
import com.bm.starin.adapter.GeneralCategoryAdapter;
import com.bm.starin.adapter.GridImageAdapter;
import com.bm.starin.adapter.NewCategroyAdapter;
import com.bm.starin.adapter.PublishGVAdapter;
import com.bm.starin.adapter.PublishLVAdapter;
import com.bm.starin.bean.GeneralCategoryBean;
import com.bm.starin.bean.PublishGVBean;
import com.bm.starin.bean.SelectBean;
import com.bm.starin.utils.BitmapHelper;
import com.bm.starin.utils.FileUtils;
import com.bm.starin.utils.ItemCallBack;
import com.bm.starin.utils.MultiFileUploadUtil;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.TakePhoto;
import com.bm.starin.utils.ThreadPoolManager;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CustomListView;
import com.bm.starin.views.FullyGridLayoutManager;
import com.bm.starin.views.SodukuGridView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.okhttp.Request;
import com.yixia.camera.MediaRecorderBase;
import com.zhaoshuang.weixinrecorded.MyVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 发布页面
 */

public class PublishActivity extends BaseActivity implements View.OnClickListener, MultiFileUploadUtil.OnUploadProcessListener {
    /**
     * The activity itself, set first in onCreate so that the adapters, toasts and helpers created
     * afterwards can use it.
     */
    private Context mContext;
    private ImageView star_cancel, star_publish, star_delete, star_ivs, star_camera_iv, star_pictures_iv, star_link_iv;
    private GifImageView star_iv;
    private TextView star_link, add_classification;
    private EditText star_write;
    private RelativeLayout star_rl;
    private LinearLayout star_ll;
    private SharedPreferencesUtil spu;
    /**
     * ID of the logged-in member from the user_info preferences. When it is empty, publish opens
     * the login screen instead, and onRestart reads it again so that a login made there takes
     * effect on return.
     */
    private String memberId;
    private String title;
    private Pattern httpPattern;
    /**
     * Form fields for one upload. upLoad builds this map and files anew on each publish, so a
     * retry starts with no entries from the last attempt.
     */
    private HashMap<String, String> params;
    /**
     * Form field name to file, filled by upLoad and by compressImage. Being an IdentityHashMap, it
     * matches keys by reference. The keys used here are string literals, which Java interns, so
     * the same name always gives the same key.
     */
    private Map<String, File> files;
    /**
     * url is the link to attach, where an empty string means none; it also limits the gallery to
     * images through isShowVideo. category is set in onClick to the comma-joined category IDs just
     * before an upload starts.
     */
    private String url = "", category = "";
    private PublishGVAdapter publishGVAdapter;
    /**
     * Set in upLoad and read by the pool task it queues, which runs later on another thread.
     */
    private String requestURL;
    private RecyclerView recycler;
    /**
     * Grid of chosen media; upLoad reads the paths to send from it by index, in the grid's current
     * order.
     */
    private GridImageAdapter adapter;
    private ScrollView star_scro;
    /**
     * Picker style used both for the gallery and for full-screen picture preview.
     */
    private int themeId;
    /**
     * Screen width in pixels, the target width when a camera photo is decoded for the preview.
     */
    private int widthPixels;
    private int maxPosition;
    /**
     * Lets grid cells be dragged to a new order; dragging starts only from the long-click listener
     * set in init.
     */
    private ItemTouchHelper itemTouchHelper;
    private NewCategroyAdapter myAdapter;
    private GeneralCategoryAdapter categoryAdapter;
    private SodukuGridView star_category;
    private CustomListView star_category2;
    private TagFlowLayout star_flowlayout;
    private List<GeneralCategoryBean> categoryBean;
    /**
     * Post-point rules from getData, shown in star_category2; the list is filled in place so the
     * adapter keeps its reference.
     */
    private List<PublishGVBean.DataBean.PostIntegralRuleListBean> postIntegralRuleList;
    /**
     * Categories from getData. Tag position i in star_flowlayout is index i here, which is how a
     * tag click maps back to a category ID.
     */
    private List<PublishGVBean.DataBean.CategoryListBean> categoryList;
    private PublishLVAdapter publishLVAdapter;
    /**
     * Web view that loads the category page in initView.
     */
    private WebView we;
    /**
     * Device language code, which getData turns into the server's language parameter.
     */
    private String language;
    private Pattern pattern;
    /**
     * Scratch value written by removeItem while it searches selectItem.
     */
    private int index;
    /**
     * Drag callback for the grid; it must be given the same list object as the adapter after every
     * replacement of selectList.
     */
    private ItemCallBack itemCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: findViews binds every view before init uses recycler, star_ll
        // and the web view, addListeners needs the bound buttons, and initView needs the web view.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_publish);
        findViews();
        init();
        addListeners();
        initView();
    }

    @Override
    public void findViews() {
        // Binds each view the activity uses; nothing else may touch a view field before this has
        // run.
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_publish = (ImageView) findViewById(R.id.star_publish);
        star_link = (TextView) findViewById(R.id.star_link);
        star_link_iv = (ImageView) findViewById(R.id.star_link_iv);
        star_write = (EditText) findViewById(R.id.star_write);
        star_rl = (RelativeLayout) findViewById(R.id.star_rl);
        star_ll = (LinearLayout) findViewById(R.id.star_ll);
        star_iv = (GifImageView) findViewById(R.id.star_iv);
        star_ivs = (ImageView) findViewById(R.id.star_ivs);
        star_delete = (ImageView) findViewById(R.id.star_delete);
        star_camera_iv = (ImageView) findViewById(R.id.star_camera_iv);
        star_pictures_iv = (ImageView) findViewById(R.id.star_pictures_iv);
        vv_play = (MyVideoView) findViewById(R.id.vv_play);
        star_category = (SodukuGridView) findViewById(R.id.star_category);
        add_classification = (TextView) findViewById(R.id.add_classification);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        star_scro = (ScrollView) findViewById(R.id.star_scr);
        we = (WebView) findViewById(R.id.we);
        star_category2 = (CustomListView) findViewById(R.id.star_category2);
        star_flowlayout = (TagFlowLayout) findViewById(R.id.star_flowlayout);
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void initView() {
        // Sets up the web view for scripts, zooming and single-column layout, then loads
        // URLs.CATEGORY_PAGE with a POST whose body is the form string id=40, sent as bytes in the
        // platform default charset.
        WebSettings ws = we.getSettings();
        ws.setJavaScriptEnabled(true);  //支持js
        ws.setSupportZoom(true);        //支持缩放
        ws.setBuiltInZoomControls(true);    //启用内置缩放装置
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //自适应屏幕
        ws.setLoadWithOverviewMode(true);
        we.postUrl(URLs.CATEGORY_PAGE,
                ("id=" + "40").getBytes());
    }

    // 初始化
    @Override
    public void init() {
        // Read once here; camera photos are later sampled down to this width before being shown.
        widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        //拍照工具类
        mTakePhoto = new TakePhoto(mContext, this);
        // Preferences file user_info holds the member ID under user_info_id; an empty value is
        // treated as not logged in.
        spu = new SharedPreferencesUtil(this, "user_info");
        memberId = spu.getStringByKey("user_info_id");
        httpPattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
        pattern = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)");
        // The picker reads themeId when the gallery opens and when a picture is previewed.
        themeId = R.style.picture_QQ_style;
        categoryBean = new ArrayList<>();
        postIntegralRuleList = new ArrayList<>();
        categoryList = new ArrayList<>();
        // A language code such as "zh" or "en", converted for the server in getData.
        language = Locale.getDefault().getLanguage();

        // Three columns, vertical, not reversed.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(PublishActivity.this, 3, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        // 创建适配器
        adapter = new GridImageAdapter(PublishActivity.this, onAddPicClickListener, selectLists);
        // Called when the grid becomes empty: imgCount returns to 0 so publish asks for media
        // again, and the add buttons in star_ll reappear in place of the grid.
        adapter.setMyHideImg(new GridImageAdapter.MyHideImg() {
            @Override
            public void hide() {
                imgCount = 0;
                star_ll.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }
        });
        //设置要显示的数据以及删除数据的集合
        adapter.setList(selectList);
        // The grid offers at most nine cells, matching the nine upload slots originnalPath and
        // img1 to img8.
        adapter.setSelectMax(9);
        // 创建弹出框
        adapter.setShowPopwindow(new GridImageAdapter.showPopwindow() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void showPop() {
                showPopWindow();
            }
        });

        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The guard skips clicks while the list is empty; position indexes selectList, the
                // same list the grid shows. The picker helper maps a cell's mime type to 1 for a
                // picture, 2 for a video or 3 for audio, and each case opens the matching preview.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(PublishActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(PublishActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(PublishActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        // Dragging is wired in three steps: the callback wraps the adapter, a long press hands the
        // cell's holder to startDrag, and attaching binds the helper to the grid.
        itemCallBack = new ItemCallBack(adapter);
        itemTouchHelper = new ItemTouchHelper(itemCallBack);
        adapter.setLongClickLintener(new GridImageAdapter.OnItemLongClickListener() {
            @Override
            public void onItmeLongClick(GridImageAdapter.ViewHolder vh) {
                itemTouchHelper.startDrag(vh);
            }
        });
        itemTouchHelper.attachToRecyclerView(recycler);

        // The adapter gets the same list of selected IDs that the tag clicks change, so both see
        // one set of choices.
        categoryAdapter = new GeneralCategoryAdapter(this, categoryBean, list);
        star_category.setAdapter(categoryAdapter);

        // Bound to postIntegralRuleList, which getData refills in place before telling this
        // adapter to refresh.
        publishLVAdapter = new PublishLVAdapter(this, postIntegralRuleList);
        star_category2.setAdapter(publishLVAdapter);

        // 获取通用分类
        getData(language);
    }

    // 动态添加流式布局的item
    private void addCategroyAdapter() {
        LayoutInflater.from(this);
        // One label per category in the same order, each prefixed with "# ", for example "Food"
        // becomes "# Food", so tag position i still matches categoryList index i.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            String name = categoryList.get(i).getName();
            labels.add("# " + name);
        }
        myAdapter = new NewCategroyAdapter(labels, this);
        star_flowlayout.setAdapter(myAdapter);

        // A click on a tag takes one of three paths: a tag already chosen is dropped, a new tag is
        // added while fewer than five are chosen, and otherwise the oldest choice is replaced.
        star_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A repeat click on a chosen tag removes its entries from both selectItem and
                // list.
                if (isReClick(position)) {
                    removeItem(position);
                } else {
                    // Below five choices the tag's position goes into selectItem and its category
                    // ID, as a string, into list at the same index. The layout's selected set is
                    // then handed back to the adapter so the tag is drawn as selected.
                    if (selectItem.size() < 5) {
                        selectItem.add(position);
                        list.add(categoryList.get(position).getId()+"");
                        Set<Integer> selectedList = star_flowlayout.getSelectedList();
                        selectedList.add(position);
                        myAdapter.setSelectedList(selectedList);
                    } else {
                        // 最多选5个，替换最早选中的分类
                        Set<Integer> selectedList = star_flowlayout.getSelectedList();
                        // For example, with positions [2, 5, 7, 1, 4] chosen, a click on 9
                        // unselects tag 2 and leaves [5, 7, 1, 4, 9]. list drops its first ID and
                        // appends the ID of category 9 in the same way, so both lists stay
                        // aligned.
                        selectedList.remove(selectItem.get(0));
                        selectedList.add(position);
                        myAdapter.setSelectedList(selectedList);
                        selectItem.remove(0);
                        list.remove(0);
                        selectItem.add(position);
                        list.add(categoryList.get(position).getId()+"");
                        Set<Integer> selectedLists = star_flowlayout.getSelectedList();
                        selectedLists.add(position);
                        myAdapter.setSelectedList(selectedLists);
                    }
                }
                return true;
            }
        });

    }

    /**
     * Chosen tag positions in the order they were picked, never more than five. Entry i belongs to
     * the same tag as entry i of list.
     */
    private List<Integer> selectItem = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showPopWindow() {
        // 加载popupWindow的布局文件
        final View inflate = View.inflate(this, R.layout.popwindow_report, null);
        // Bottom sheet offering album, camera and cancel. It spans the full width and is only as
        // tall as its content; two existing buttons are reused with new labels.
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button star_bt_album = (Button) inflate.findViewById(R.id.star_bt_report);
        star_bt_album.setText(R.string.star_enter_the_album);
        Button star_bt_photograph = (Button) inflate.findViewById(R.id.star_bt_shield);
        star_bt_photograph.setText(R.string.star_photograph);
        Button star_comment_quxiao = (Button) inflate.findViewById(R.id.star_comment_quxiao);
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.star_rl);
        // A tap on the outer layout slides the sheet down by its parent's height over 200 ms. The
        // window is dismissed only when that animation ends, so the slide stays visible.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f);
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
        // 拍照
        star_bt_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPermissions either asks for permissions or opens CameraActivity; the sheet
                // closes at once in both cases.
                getPermissions();
                popupWindow.dismiss();
            }
        });
        // 从相册选取
        star_bt_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same gallery as the star_pictures_iv button.
                onAddPicClickListener.onAddPicClick();
                popupWindow.dismiss();
            }
        });
        // 取消
        star_comment_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出动画
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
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
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置其他属性
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //动画效果
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        popupWindow.showAtLocation(star_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inflate.startAnimation(animation);

    }

    private TextView getTextView(AdapterView parent, int index) {
        RelativeLayout previousItem = (RelativeLayout) parent.getChildAt(index);
        return (TextView) previousItem.getChildAt(0);
    }

    private void removeItem(int position) {
        // Finds the entry in selectItem that holds this position. The method is only called after
        // isReClick has found the position, so a match exists. index is a primitive int, so both
        // remove calls remove by position, not by value, which keeps the two lists aligned.
        for (int i = 0; i < selectItem.size(); i++) {
            if (selectItem.get(i) == position) {
                index = i;
            }
        }
        list.remove(index);
        selectItem.remove(index);
    }

    // 判断单击项是否已经单击了
    private boolean isReClick(int positon) {
        // Scans at most five entries; the Integer in selectItem is unboxed, so the compare is by
        // value.
        for (int i = 0; i < selectItem.size(); i++) {
            if (selectItem.get(i) == positon) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addListeners() {
        // Every one of these views is handled by onClick, keyed on its view ID.
        star_cancel.setOnClickListener(this);
        star_publish.setOnClickListener(this);
        star_delete.setOnClickListener(this);
        star_camera_iv.setOnClickListener(this);
        star_pictures_iv.setOnClickListener(this);
        star_link_iv.setOnClickListener(this);
        star_link.setOnClickListener(this);
        add_classification.setOnClickListener(this);
    }

    /**
     * Paths of the second to ninth picture; originnalPath holds the first. An empty string marks a
     * slot as free for a camera photo. msgs keeps the server's message for mHandler to show when a
     * post is rejected.
     */
    private String img1 = "", img2 = "", img3 = "", img4 = "", img5 = "", img6 = "", img7 = "", img8 = "", video, urls, msgs;

    // 上传图文
    private void upLoad() {
        // Runs on a pool thread queued from onClick, so decoding and compressing here do not block
        // the UI.
        requestURL = URLs.UP_LOAD_NEW;
        params = new HashMap<>();
        files = new IdentityHashMap<>();
        params.put("memberId", memberId);
        // The text is trimmed, matching the emptiness check made in onClick before an upload
        // starts.
        params.put("content", star_write.getText().toString().trim());
        // A link field is sent only when url is set; an empty url adds nothing.
        if (url != null && !url.equals("")) {
            params.put("link", url);
        }

        // Comma-joined IDs such as "3,12,7", built in onClick just before this method is queued.
        params.put("category", category);

        // The grid's pictures go up as it shows them, after removals and drags, in its order. A
        // lone video is kept out of the grid, so it goes up in originnalPath with no pictures.
        if (!selectList.isEmpty()) {
            originnalPath = adapter.getPath(0);
        }
        img1 = adapter.getPath(1);
        img2 = adapter.getPath(2);
        img3 = adapter.getPath(3);
        img4 = adapter.getPath(4);
        img5 = adapter.getPath(5);
        img6 = adapter.getPath(6);
        img7 = adapter.getPath(7);
        img8 = adapter.getPath(8);
        if (!Tools.isNull(originnalPath)) {
            // A ".mp4" or ".MP4" suffix, as the picker takes a video, is sent as "video". Any other
            // path is decoded and handled as an image.
            if (originnalPath.endsWith(".mp4") || originnalPath.endsWith(".MP4")) {
                files.put("video", new File(originnalPath));
            } else {
                // A GIF goes up as the original file so that all its frames are kept. Any other
                // picture is decoded and passed to compressImage, which writes a smaller file and
                // stores it under the same field name.
                Bitmap bitmap = BitmapFactory.decodeFile(originnalPath);
                if (originnalPath.endsWith(".gif")) {
                    files.put("picture", new File(originnalPath));
                    Log.e("===img===", "upLoad: originnalPath=" + originnalPath);
                } else {
                    threadCompressImage("picture", bitmap, ".png");
                }
                // compressImage has already recycled this bitmap in the non-GIF case;
                // recycleBitmap skips recycled bitmaps, so this second call does nothing there.
                recycleBitmap(bitmap);
            }
        } else {
            files.clear();
        }

        // Slots img1 to img8 follow the same rule as the first picture, each under its own field
        // name. For example, an img3 path ending in ".gif" goes up as the raw file under "img3",
        // while a ".jpg" path is recompressed and stored under "img3".
        if (!Tools.isNull(img1)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img1);
            if (img1.endsWith(".gif")) {
                files.put("img1", new File(img1));
                Log.e("===img===", "upLoad: img1=" + img1);
            } else {
                threadCompressImage("img1", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        if (!Tools.isNull(img2)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img2);
            if (img2.endsWith(".gif")) {
                files.put("img2", new File(img2));
                Log.e("===img===", "upLoad: img2=" + img2);
            } else {
                threadCompressImage("img2", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        if (!Tools.isNull(img3)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img3);
            if (img3.endsWith(".gif")) {
                files.put("img3", new File(img3));
                Log.e("===img===", "upLoad: img3=" + img3);
            } else {
                threadCompressImage("img3", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        if (!Tools.isNull(img4)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img4);
            if (img4.endsWith(".gif")) {
                files.put("img4", new File(img4));
                Log.e("===img===", "upLoad: img4=" + img4);
            } else {
                threadCompressImage("img4", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        if (!Tools.isNull(img5)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img5);
            if (img5.endsWith(".gif")) {
                files.put("img5", new File(img5));
                Log.e("===img===", "upLoad: img5=" + img5);
            } else {
                threadCompressImage("img5", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        if (!Tools.isNull(img6)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img6);
            if (img6.endsWith(".gif")) {
                files.put("img6", new File(img6));
                Log.e("===img===", "upLoad: img6=" + img6);
            } else {
                threadCompressImage("img6", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        if (!Tools.isNull(img7)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img7);
            if (img7.endsWith(".gif")) {
                files.put("img7", new File(img7));
                Log.e("===img===", "upLoad: img7=" + img7);
            } else {
                threadCompressImage("img7", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        if (!Tools.isNull(img8)) {
            Bitmap bitmap = BitmapFactory.decodeFile(img8);
            if (img8.endsWith(".gif")) {
                files.put("img8", new File(img8));
                Log.e("===img===", "upLoad: img8=" + img8);
            } else {
                threadCompressImage("img8", bitmap, ".png");
            }
            recycleBitmap(bitmap);
        }
        // All compression above has already finished on the calling thread, a pool thread (see
        // onClick). The network upload runs as a further pool task. The listener is set first so
        // that onUploadDone reaches this activity.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MultiFileUploadUtil.getInstance().setOnUploadProcessListener(PublishActivity.this);
                MultiFileUploadUtil.getInstance().upload(requestURL, params, files);
            }
        });
    }


    /**
     * 压缩图片
     */
    private void threadCompressImage(final String key, final Bitmap bitmap, final String imgType) {
        compressImage(key, bitmap, imgType);
    }

    public File compressImage(final String key, Bitmap bitmap, String imgType) {
        // Starts at JPEG quality 100 and lowers it by 10 until the data is 500 KB or less. For
        // example, 1,200 KB at quality 100, then 700 KB at 90, then 480 KB at 80 stops the loop at
        // quality 80.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // The division by 1024 is integer division, so 512,999 bytes counts as 500 KB and already
        // ends the loop.
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        // Local time to the second, fourteen digits long, which becomes the start of the file
        // name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String nowTime = sdf.format(date);

        Log.e("===gifpath===", "compressImage: " + Environment.getExternalStorageDirectory() + key + "_" + nowTime + imgType);
        // The file is written to the upload folder that clearCachePic empties, as nowTime + key +
        // imgType, for example "<timestamp>img1.png".
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/");
        // mkdirs creates any missing parent folders; if the folder already exists, nothing
        // changes.
        dir.mkdirs();
        File file = new File(dir, nowTime + key + imgType);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                // The file is added to files only after it has been written and closed. If writing
                // fails, its key stays absent and the post goes up without that picture.
                files.put(key, file);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("===file===", "compressImage: file" + file.getPath());
        // Recycles the caller's bitmap, so the caller must not draw with it afterwards.
        recycleBitmap(bitmap);
        // Returns the file object even when writing failed, so the caller cannot tell from this
        // value alone whether the file exists.
        return file;
    }

    /**
     * Bitmap回收
     */
    public void recycleBitmap(Bitmap... bitmaps) {
        // Takes any number of bitmaps. A null array returns at once, and null or already recycled
        // bitmaps are skipped, so calling it twice on one bitmap is harmless.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    /**
     * 获取通用分类和发帖积分规则
     *
     * @param language
     */
    private void getData(String language) {
        // The server expects "cn" for Chinese, so "zh" is rewritten; any other code, such as "en",
        // is sent as it is.
        if (language.equals("zh")) {
            language = "cn";
        }
        String url = URLs.GET_NEW_CATEGORY;
        Log.e("=========", "onResponse: language= " + language);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("language", language)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("=========", "onError: e= " + e);
                        // A failed request only shows a toast. The tag layout and the rules list
                        // stay empty, so no category can be chosen and publish stops at the
                        // category check.
                        Toast.makeText(PublishActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Log.e("=========", "onResponse: response= " + response);
                        // The response is parsed into PublishGVBean. Only status 1 fills the
                        // lists; for any other status, the server's message is shown when it has
                        // one.
                        PublishGVBean publishGVBean = gson.fromJson(response, PublishGVBean.class);
                        String msg = publishGVBean.getMsg();
                        if (publishGVBean.getStatus() == 1) {
                            List<PublishGVBean.DataBean.CategoryListBean> gv = publishGVBean.getData().getCategoryList();
                            List<PublishGVBean.DataBean.PostIntegralRuleListBean> lv = publishGVBean.getData().getPostIntegralRuleList();
                            // Both lists are created in init and never set to null, so these
                            // branches run on every successful response. categoryList is refilled
                            // in place before addCategroyAdapter rebuilds the tags from it.
                            if (categoryList != null) {
                                categoryList.clear();
                                categoryList.addAll(gv);
                                addCategroyAdapter();
                            }
                            if (postIntegralRuleList != null) {
                                postIntegralRuleList.clear();
                                postIntegralRuleList.addAll(lv);
                                // The rules adapter gets the refilled list and then redraws.
                                publishLVAdapter.setListData(postIntegralRuleList);
                                publishLVAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (msg != null) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    // 要上传的图片数量
    private int imgCount;
    // 获取照片和视频的路径
    private String originnalPath = "", upPath;
    /**
     * Bitmap taken from a 3021 result; cleared when the preview is deleted.
     */
    private Bitmap bitmap = null;
    private int currentUsePhotoMark;
    /**
     * Request code for the permission dialog. The same 100 is used to start CameraActivity, whose
     * replies are told apart by result codes 101 to 103 instead.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    /**
     * Created in init with this context and activity.
     */
    private TakePhoto mTakePhoto = null;
    /**
     * Plays a chosen or recorded video in the preview area star_rl.
     */
    private MyVideoView vv_play;

    /**
     * 响应单击事件
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_cancel:
                // Closes the screen without keeping the draft.
                finish();
                break;
            case R.id.add_classification:
                // Toggles the tag layout between shown and gone; a layout that is INVISIBLE is
                // left unchanged.
                if (star_flowlayout.getVisibility() == View.VISIBLE) {
                    star_flowlayout.setVisibility(View.GONE);
                } else {
                    if (star_flowlayout.getVisibility() == View.GONE) {
                        star_flowlayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.star_publish:
                // publishing is false while an upload is running, so repeat taps are ignored until
                // onUploadDone sets it back to true.
                if (!publishing) {
                    return;
                } else {
                    // Checks run in order: login, then text, then at least one media item, then at
                    // least one category, and each failed check shows its own message. With no
                    // member ID, the login screen opens, and onRestart rereads the ID when the
                    // user returns.
                    if (!TextUtils.isEmpty(memberId)) {
                        if (!TextUtils.isEmpty(star_write.getText().toString().trim())) {
                            if (imgCount > 0) {
                                // 获取选中分类的ID
                                StringBuffer sb = new StringBuffer();
                                // IDs are joined with commas, for example ["3","12","7"] →
                                // "3,12,7". With no category chosen category is empty.
                                for (int i = 0; i < list.size(); i++) {
                                    if (i < list.size() - 1) {
                                        sb.append(list.get(i) + ",");
                                    } else {
                                        sb.append(list.get(i));
                                    }
                                }
                                category = sb.toString();
                                // A post needs at least one category; with none chosen, category
                                // is empty and only a message is shown.
                                if (!TextUtils.isEmpty(category.trim()) && category != null) {
                                    // The flag is cleared and the progress dialog shown before the
                                    // task is queued; onUploadDone undoes both.
                                    publishing = false;
                                    mDialogHelper.startProgressDialog();
                                    // 上传图文: decoding and compressing the pictures runs off the
                                    // UI thread.
                                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            upLoad();
                                        }
                                    });
                                } else {
                                    Toast.makeText(mContext, R.string.star_publish_t3, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, R.string.star_publish_t2, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.star_publish_t1, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(this, UserLoginActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.star_link:
                // Hides the link, clears it and the post text, and sets url back to empty, which
                // lets the gallery offer videos again.
                star_link.setVisibility(View.GONE);
                star_link.setText("");
                star_write.setText("");
                // 把链接设为空
                url = "";
                break;
            case R.id.star_delete:
                // Stops and releases the player before the preview is hidden, so the video does
                // not keep playing out of sight.
                if (vv_play != null) {
                    vv_play.pause();
                    vv_play.release();
                }
                star_rl.setVisibility(View.GONE);
                star_ll.setVisibility(View.VISIBLE);
                bitmap = null;
                // The deleted file is no longer one to publish; the grid's pictures still are.
                originnalPath = "";
                // For example, with four pictures still in the grid, imgCount becomes 4, and
                // publish is only allowed while that is above 0.
                imgCount = selectList.size();
                break;
            case R.id.star_camera_iv:
                getPermissions();
                break;
            case R.id.star_pictures_iv:
                onAddPicClickListener.onAddPicClick();
                break;
            case R.id.star_link_iv:
                // Posts categoryList as a sticky event so that PublishLikeActivity, started next,
                // can read it after it is created.
                EventBus.getDefault().postSticky(categoryList);
                Intent intents = new Intent(this, PublishLikeActivity.class);
                startActivity(intents);

                break;
        }
    }

    private void getPermissions() {
        // On Android 6.0 and above, storage, audio and camera are runtime permissions. If any is
        // missing, all three are requested together with code 100 and the camera is not opened on
        // this tap. Below 6.0, they are granted at install time, so the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {       //要申请的权限
                ActivityCompat.requestPermissions(PublishActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);//申请权限
            } else {//有权限
                Intent intent = new Intent(this, CameraActivity.class);
                startActivityForResult(intent, 100);
            }
        } else {//运行环境为android 23以下的版本
            Intent intent = new Intent(this, CameraActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    public String getnewTitle(Document doc) {
        return doc.title();
    }


    /**
     * Opens the gallery for several items: all media unless a link is set, at most nine and at
     * least one, GIFs allowed, and videos capped at 15 seconds. selectionMedia marks the current
     * picks so a reopened gallery shows them. The result comes back to onActivityResult with
     * CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(PublishActivity.this)
                    .openGallery(isShowVideo(url))
                    .theme(themeId)
                    .maxSelectNum(maxSelectNum(url))
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(200, 200)
                    .hideBottomControls(false)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(selectList)
                    .minimumCompressSize(100)
                    .videoMaxSecond(15)
                    .recordVideoSecond(15)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    public int maxSelectNum(String url) {
        // Always nine, whatever the link.
        return 9;
    }

    public int isShowVideo(String url) {
        int number;
        // With no link the gallery offers chooseMode, which is all media types; with a link set,
        // it offers images only.
        if (url == null || url.equals("")) {
            number = chooseMode;
        } else {
            number = PictureMimeType.ofImage();
        }
        return number;
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so these lists
     * exist by the time init hands them to the adapters. list holds the chosen category IDs as
     * strings, in the same order as selectItem.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Current media. A picker result replaces this object, so the adapter and itemCallBack are
     * given the new reference each time it changes.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Given only to the adapter's constructor; setList then replaces it with selectList.
     */
    private List<LocalMedia> selectLists = new ArrayList<>();
    /**
     * Picker mode that shows pictures, videos and audio.
     */
    private int chooseMode = PictureMimeType.ofAll();
    private List<SelectBean> maxSelectList = new ArrayList<>();
    private int currentPosition = 0;

    /**
     * 解析网站
     */
    Runnable parsingRun = new Runnable() {

        @Override
        public void run() {

            try {
                Document doc = Jsoup.connect(url).get();
                title = doc.head().getElementsByTag("title").text();
                Log.e("===title===", "run: title=" + title);

                EventBus.getDefault().postSticky(categoryList);
                PublishActivity.this.finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * True while no upload is running.
     */
    private boolean publishing = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code decides the source: 101 to 103 come from CameraActivity, and RESULT_OK
        // comes from the gallery picker.
        super.onActivityResult(requestCode, resultCode, data);
        // 101：拍照，102：录像，103：无相机权限
        if (resultCode == 101 || resultCode == 102 || resultCode == 103) {
            // data is read without a null check, so this branch relies on CameraActivity always
            // returning an intent with these codes.
            String imagePath = data.getStringExtra("imagePath");
            String videoPath = data.getStringExtra("videoPath");
            if (resultCode == 101) {
                // A photo counts as one item to publish. The "path" extra replaces imagePath as
                // the path to show and store.
                imgCount = 1;
                Log.i("CJT", "picture");
                String path = data.getStringExtra("path");
                imagePath = path;
                if (!TextUtils.isEmpty(imagePath)) {
                    star_rl.setVisibility(View.VISIBLE);
                    star_ll.setVisibility(View.GONE);
                    // A GIF is shown as an animated drawable playing at 0.6 times its speed; any
                    // other photo is decoded, sampled down to the screen width.
                    if (path.endsWith(".gif")) {
                        star_iv.setVisibility(View.VISIBLE);
                        star_ivs.setVisibility(View.GONE);
                        vv_play.setVisibility(View.GONE);

                        try {
                            GifDrawable gifDrawable = new GifDrawable(imagePath);
                            gifDrawable.setSpeed(0.6f);
                            star_iv.setImageDrawable(gifDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        star_iv.setVisibility(View.GONE);
                        star_ivs.setVisibility(View.VISIBLE);
                        vv_play.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(imagePath, widthPixels);
                        star_ivs.setImageBitmap(bitmap);
                    }
                }
                // A slot counts as free while it holds an empty string, as every slot does at the
                // start.
                if (originnalPath != null && originnalPath.equals("")) {
                    // The photo goes into the first free slot. For example, if originnalPath is
                    // set and img1 is empty, img1 receives it. If all nine slots are taken, the
                    // path is stored in none of them but is still added to the grid.
                    originnalPath = path;
                } else {
                    if (img1 != null && img1.equals("")) {
                        img1 = path;
                    } else {
                        if (img2 != null && img2.equals("")) {
                            img2 = path;
                        } else {
                            if (img3 != null && img3.equals("")) {
                                img3 = path;
                            } else {
                                if (img4 != null && img4.equals("")) {
                                    img4 = path;
                                } else {
                                    if (img5 != null && img5.equals("")) {
                                        img5 = path;
                                    } else {
                                        if (img6 != null && img6.equals("")) {
                                            img6 = path;
                                        } else {
                                            if (img7 != null && img7.equals("")) {
                                                img7 = path;
                                            } else {
                                                if (img8 != null && img8.equals("")) {
                                                    img8 = path;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The photo is appended to the grid, and the grid replaces the single preview set
                // up above. upLoad reads from the grid, so this is what will be sent.
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(imagePath);
                selectList.add(localMedia);
                recycler.setVisibility(View.VISIBLE);
                star_rl.setVisibility(View.GONE);
                star_ll.setVisibility(View.GONE);
                adapter.setList(selectList);
                itemCallBack.setSelectList(selectList);
                adapter.notifyDataSetChanged();
            }
            if (resultCode == 102) {
                // A video counts as one item. It takes originnalPath whatever was there before,
                // and it is shown only in the preview, not in the grid.
                imgCount = 1;
                Log.i("CJT", "video");
                String path = data.getStringExtra("path");
                videoPath = path;
                originnalPath = videoPath;
                if (!TextUtils.isEmpty(videoPath)) {
                    star_rl.setVisibility(View.VISIBLE);
                    star_ll.setVisibility(View.GONE);
                    star_iv.setVisibility(View.GONE);
                    vv_play.setVisibility(View.VISIBLE);
                    vv_play.setVideoPath(videoPath);
                    // Once prepared, the video loops. The view is sized to star_rl's width times
                    // the clip's width over MediaRecorderBase.VIDEO_HEIGHT, and to its height
                    // times the clip's height over VIDEO_WIDTH, so a clip of exactly those sizes
                    // fills star_rl.
                    vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            vv_play.setLooping(true);
                            vv_play.start();
                            float videoWidth = vv_play.getVideoWidth() * 1.0f / MediaRecorderBase.VIDEO_HEIGHT;
                            float videoHeight = vv_play.getVideoHeight() * 1.0f / MediaRecorderBase.VIDEO_WIDTH;
                            ViewGroup.LayoutParams layoutParams = vv_play.getLayoutParams();
                            layoutParams.width = (int) (star_rl.getWidth() * videoWidth);
                            layoutParams.height = (int) (star_rl.getHeight() * videoHeight);
                            vv_play.setLayoutParams(layoutParams);
                        }
                    });
                }
            }
            if (resultCode == 103) {
                // Result code 103 only shows this message; no path is read.
                Toast.makeText(PublishActivity.this, "请检查相机权限~", Toast.LENGTH_SHORT).show();
            }
            switch (requestCode) {
                case 3021: {
                    // For 3021, a bitmap in the "data" extra is used. If that extra is null, the
                    // picked URI is resolved to a file path and decoded at screen width. With no
                    // extras at all, the URI's path becomes originnalPath.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        this.bitmap = (Bitmap) extras.get("data");
                        if (this.bitmap == null) {
                            Uri uri = data.getData();
                            String kitkatPath = TakePhoto.getKITKATPath(mContext, uri);
                            this.bitmap = BitmapHelper.decodeSampledBitmapFromResource(kitkatPath,
                                    mContext.getResources().getDisplayMetrics().widthPixels);
                        }
                    } else {
                        Uri originalUri = data.getData();
                        originnalPath = TakePhoto.getKITKATPath(this, originalUri);
                        switch (currentUsePhotoMark) {
                            case R.id.star_pictures_iv:
                                if (originnalPath.endsWith(".mp4")) {
                                    videoPath = originnalPath;
                                } else {
                                    imagePath = originnalPath;
                                }
                                break;
                        }
                    }
                    switch (currentUsePhotoMark) {
                        case R.id.star_pictures_iv:
                            if (originnalPath.endsWith(".mp4")) {
                                if (!TextUtils.isEmpty(videoPath)) {
                                    star_rl.setVisibility(View.VISIBLE);
                                    star_ll.setVisibility(View.GONE);
                                    star_iv.setVisibility(View.GONE);
                                    vv_play.setVisibility(View.VISIBLE);
                                    recycler.setVisibility(View.GONE);
                                    vv_play.setVideoPath(videoPath);
                                    vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            vv_play.setLooping(true);
                                            vv_play.start();
                                            float videoWidth = vv_play.getVideoWidth() * 1.0f / MediaRecorderBase.VIDEO_HEIGHT;
                                            float videoHeight = vv_play.getVideoHeight() * 1.0f / MediaRecorderBase.VIDEO_WIDTH;
                                            ViewGroup.LayoutParams layoutParams = vv_play.getLayoutParams();
                                            layoutParams.width = (int) (star_rl.getWidth() * videoWidth);
                                            layoutParams.height = (int) (star_rl.getHeight() * videoHeight);
                                            vv_play.setLayoutParams(layoutParams);
                                        }
                                    });
                                }
                            } else if (!TextUtils.isEmpty(imagePath)) {
                                star_rl.setVisibility(View.VISIBLE);
                                star_ll.setVisibility(View.GONE);
                                if (originnalPath.endsWith(".gif")) {
                                    star_iv.setVisibility(View.VISIBLE);
                                    star_ivs.setVisibility(View.GONE);
                                    vv_play.setVisibility(View.GONE);
                                    try {
                                        GifDrawable gifDrawable = new GifDrawable(imagePath);
                                        gifDrawable.setSpeed(0.6f);
                                        star_iv.setImageDrawable(gifDrawable);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    star_iv.setVisibility(View.GONE);
                                    star_ivs.setVisibility(View.VISIBLE);
                                    vv_play.setVisibility(View.GONE);
                                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                    star_ivs.setImageBitmap(bitmap);
                                }
                            }
                            break;
                    }
                    break;
                }
                case 3023: {
                    // For 3023, the preview is shown when either path is set, and otherwise the
                    // add buttons come back. An image path is chosen over a video path when both
                    // are set.
                    if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(videoPath)) {
                        star_rl.setVisibility(View.GONE);
                        star_ll.setVisibility(View.VISIBLE);
                    } else {
                        star_rl.setVisibility(View.VISIBLE);
                        star_ll.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(imagePath)) {
                        originnalPath = imagePath;
                        if (originnalPath.endsWith(".gif")) {
                            star_iv.setVisibility(View.VISIBLE);
                            star_ivs.setVisibility(View.GONE);
                            vv_play.setVisibility(View.GONE);
                            try {
                                GifDrawable gifDrawable = new GifDrawable(imagePath);
                                gifDrawable.setSpeed(0.6f);
                                star_iv.setImageDrawable(gifDrawable);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            star_iv.setVisibility(View.GONE);
                            star_ivs.setVisibility(View.VISIBLE);
                            vv_play.setVisibility(View.GONE);
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            star_ivs.setImageBitmap(bitmap);
                        }
                    } else if (!TextUtils.isEmpty(videoPath)) {
                        originnalPath = videoPath;
                        star_iv.setVisibility(View.GONE);
                        star_ivs.setVisibility(View.GONE);
                        vv_play.setVisibility(View.VISIBLE);
                        vv_play.setVideoPath(videoPath);
                        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                vv_play.setLooping(true);
                                vv_play.start();
                                float videoWidth = vv_play.getVideoWidth() * 1.0f / MediaRecorderBase.VIDEO_HEIGHT;
                                float videoHeight = vv_play.getVideoHeight() * 1.0f / MediaRecorderBase.VIDEO_WIDTH;
                                ViewGroup.LayoutParams layoutParams = vv_play.getLayoutParams();
                                layoutParams.width = (int) (star_rl.getWidth() * videoWidth);
                                layoutParams.height = (int) (star_rl.getHeight() * videoHeight);
                                vv_play.setLayoutParams(layoutParams);
                            }
                        });
                    }
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // 从相册中获取数据
            switch (requestCode) {

                case PictureConfig.CHOOSE_REQUEST:
                    // The old list is emptied before the field is replaced. The adapter and
                    // itemCallBack keep that emptied list until setList and setSelectList give
                    // them the new one.
                    selectList.clear();
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // One media item is counted per pick, for example 3 for three pictures.
                    imgCount = selectList.size();
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    maxPosition = selectList.size();
                    // A single pick that is a video is previewed in vv_play with the grid hidden;
                    // a single GIF goes into the grid.
                    if (selectList.size() == 1) {
                        originnalPath = selectList.get(0).getPath();
                        if (originnalPath.endsWith(".mp4") || originnalPath.endsWith(".MP4")) {
                            if (!TextUtils.isEmpty(originnalPath)) {
                                recycler.setVisibility(View.GONE);
                                star_rl.setVisibility(View.VISIBLE);
                                star_ll.setVisibility(View.GONE);
                                star_iv.setVisibility(View.GONE);
                                vv_play.setVisibility(View.VISIBLE);
                                vv_play.setVideoPath(originnalPath);
                                vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        vv_play.setLooping(true);
                                        vv_play.start();
                                        float videoWidth = vv_play.getVideoWidth() * 1.0f / MediaRecorderBase.VIDEO_HEIGHT;
                                        float videoHeight = vv_play.getVideoHeight() * 1.0f / MediaRecorderBase.VIDEO_WIDTH;
                                        ViewGroup.LayoutParams layoutParams = vv_play.getLayoutParams();
                                        layoutParams.width = (int) (star_rl.getWidth() * videoWidth);
                                        layoutParams.height = (int) (star_rl.getHeight() * videoHeight);
                                        vv_play.setLayoutParams(layoutParams);
                                    }
                                });
                            }
                        } else if (originnalPath.endsWith(".gif")) {
                            recycler.setVisibility(View.VISIBLE);
                            star_rl.setVisibility(View.GONE);
                            star_ll.setVisibility(View.GONE);
                            adapter.setList(selectList);
                            itemCallBack.setSelectList(selectList);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (selectList.size() == 2) {
                        // Two to nine picks fill the slots in order. For example, three picks set
                        // originnalPath, img1 and img2, while higher slots keep any older values;
                        // upLoad reads every slot again from the grid before sending.
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                    } else if (selectList.size() == 3) {
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                        img2 = selectList.get(2).getPath();
                    } else if (selectList.size() == 4) {
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                        img2 = selectList.get(2).getPath();
                        img3 = selectList.get(3).getPath();
                    } else if (selectList.size() == 5) {
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                        img2 = selectList.get(2).getPath();
                        img3 = selectList.get(3).getPath();
                        img4 = selectList.get(4).getPath();
                    } else if (selectList.size() == 6) {
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                        img2 = selectList.get(2).getPath();
                        img3 = selectList.get(3).getPath();
                        img4 = selectList.get(4).getPath();
                        img5 = selectList.get(5).getPath();
                    } else if (selectList.size() == 7) {
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                        img2 = selectList.get(2).getPath();
                        img3 = selectList.get(3).getPath();
                        img4 = selectList.get(4).getPath();
                        img5 = selectList.get(5).getPath();
                        img6 = selectList.get(6).getPath();
                    } else if (selectList.size() == 8) {
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                        img2 = selectList.get(2).getPath();
                        img3 = selectList.get(3).getPath();
                        img4 = selectList.get(4).getPath();
                        img5 = selectList.get(5).getPath();
                        img6 = selectList.get(6).getPath();
                        img7 = selectList.get(7).getPath();
                    } else if (selectList.size() == 9) {
                        originnalPath = selectList.get(0).getPath();
                        img1 = selectList.get(1).getPath();
                        img2 = selectList.get(2).getPath();
                        img3 = selectList.get(3).getPath();
                        img4 = selectList.get(4).getPath();
                        img5 = selectList.get(5).getPath();
                        img6 = selectList.get(6).getPath();
                        img7 = selectList.get(7).getPath();
                        img8 = selectList.get(8).getPath();
                    } else {
                        // Reached for an empty result or more than nine picks: the grid is hidden
                        // and both the preview area and the add buttons are shown.
                        recycler.setVisibility(View.GONE);
                        star_rl.setVisibility(View.VISIBLE);
                        star_ll.setVisibility(View.VISIBLE);
                    }

                    if (selectList.size() == 1) {

                        // This second pass handles the single pick again. For a video, the player
                        // is released before the new path is set. selectList is then emptied, so
                        // the grid stays empty and the video is sent only through originnalPath.
                        originnalPath = selectList.get(0).getPath();
                        if (originnalPath.endsWith(".mp4") || originnalPath.endsWith(".MP4")) {
                            if (!TextUtils.isEmpty(originnalPath)) {
                                recycler.setVisibility(View.GONE);
                                star_rl.setVisibility(View.VISIBLE);
                                star_ll.setVisibility(View.GONE);
                                star_iv.setVisibility(View.GONE);
                                vv_play.setVisibility(View.VISIBLE);
                                vv_play.release();
                                vv_play.setVideoPath(originnalPath);
                                vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        vv_play.setLooping(true);
                                        vv_play.start();
                                        float videoWidth = vv_play.getVideoWidth() * 1.0f / MediaRecorderBase.VIDEO_HEIGHT;
                                        float videoHeight = vv_play.getVideoHeight() * 1.0f / MediaRecorderBase.VIDEO_WIDTH;
                                        ViewGroup.LayoutParams layoutParams = vv_play.getLayoutParams();
                                        layoutParams.width = (int) (star_rl.getWidth() * videoWidth);
                                        layoutParams.height = (int) (star_rl.getHeight() * videoHeight);
                                        vv_play.setLayoutParams(layoutParams);
                                    }
                                });
                                selectList.clear();
                            }
                        } else {
                            // A single picture that is not a GIF goes into the grid here; a single
                            // GIF was already placed there by the first pass.
                            if (!originnalPath.endsWith(".gif")) {
                                recycler.setVisibility(View.VISIBLE);
                                star_rl.setVisibility(View.GONE);
                                star_ll.setVisibility(View.GONE);
                                adapter.setList(selectList);
                                itemCallBack.setSelectList(selectList);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } else if (!(originnalPath.endsWith(".mp4") && originnalPath.endsWith(".MP4"))) {
                        recycler.setVisibility(View.VISIBLE);
                        star_rl.setVisibility(View.GONE);
                        star_ll.setVisibility(View.GONE);
                        adapter.setList(selectList);
                        itemCallBack.setSelectList(selectList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Called when the upload finishes. It stops the dialog and sets publishing back to true so
        // the user can try again, then sends the outcome to mHandler.
        try {
            mDialogHelper.stopProgressDialog();
            JSONObject object = new JSONObject(message);
            // optString returns an empty string when a field is missing, so a reply without status
            // ends in case 2.
            String status = object.optString("status");
            final Message msg = Message.obtain();
            // Stored before the message is sent, so the handler's case 1 can show the server's
            // text.
            msgs = object.optString("msg");
            publishing = true;
            // Outcome codes: 0 when responseCode is 1 and status is "1", 1 when responseCode is 1
            // and status is "0", and 2 for anything else. For example, responseCode 1 with status
            // "0" and msg "Too long" shows "Too long".
            if (responseCode == 1 && "1".equals(status)) {
                // 清除上传后的图片缓存: only once the post is in, so a retry still has the
                // camera's files.
                clearCachePic();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if (responseCode == 1 && "0".equals(status)) {
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An answer that is no JSON (an error page, an empty body) is a request error.
            publishing = true;
            mHandler.sendEmptyMessage(2);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(R.string.publish_success);
                    // On success, the caller gets RESULT_OK before this screen closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 1:
                    showToast(msgs);
                    break;
                case 2:
                    showToast(R.string.request_error);
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the login screen restarts this activity, so a member who just logged in
        // can publish without reopening it.
        memberId = spu.getStringByKey("user_info_id");
    }

    public String saveBitmap2file(Bitmap bmp, int quality) {
        // Writes the bitmap as a JPEG at the given quality into DCIM/Camera, named by the current
        // time in milliseconds, for example "1700000000000.jpg". mkdir creates only the last
        // folder. The path is returned even if writing failed.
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

    private void clearCachePic() {
        // Deletes the folder that compressImage writes to, removing the recompressed copies once
        // the post has gone through.
        FileUtils.getInstance().deleteFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
