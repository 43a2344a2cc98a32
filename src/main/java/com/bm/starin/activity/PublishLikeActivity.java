/*
 * Lets a signed-in user post a liked web link with a line of text, up to nine pictures and up to
 * five category tags. At start it reads the clipboard: text beginning with http fills the link
 * field, and a plain background thread fetches that page's title into the text field. Pictures
 * come from the gallery picker or the camera screen through onActivityResult and collect in
 * selectList, which the grid adapter shows and lets the user reorder by dragging. Publishing
 * checks the inputs, then on a ThreadPoolManager task reads the grid's paths, compresses non-GIF
 * pictures to JPEG files and queues a MultiFileUploadUtil upload. onUploadDone parses the reply,
 * and mHandler shows the result on the main thread; the publishing flag keeps a second publish
 * from starting until that reply arrives.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.starin.R;
import com.bm.starin.adapter.NewCategroyAdapter;
import com.bm.starin.adapter.PublishLikeAdapter;
import com.bm.starin.bean.PublishGVBean;
import com.bm.starin.bean.SelectBean;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.FileUtils;
import com.bm.starin.utils.ItemCallBack;
import com.bm.starin.utils.MultiFileUploadUtil;
import com.bm.starin.utils.MyDecoration;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.ThreadPoolManager;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 发布喜欢
 */
public class PublishLikeActivity extends BaseActivity implements View.OnClickListener, MultiFileUploadUtil.OnUploadProcessListener {
    //返回
    private ImageView star_cancel;
    //完成发布
    private ImageView star_publish;
    //添加标签
    private TextView star_lable;
    //文本输入框
    private EditText star_text_input;
    //喜欢链接输入
    private EditText star_like_input;
    //选择图片
    private RecyclerView star_recycler;
    /**
     * Preferences store named "user_info". It is rebuilt in both init and onResume, so memberId
     * also picks up a login made on another screen.
     */
    private SharedPreferencesUtil spu;
    /**
     * An empty value means no signed-in user, and a publish tap then opens the login screen
     * instead of posting.
     */
    private String memberId;
    /**
     * originnalPath and img1 to img8 are nine path slots, one per picture. upLoad overwrites all
     * nine from the adapter before reading them, so the values set in onActivityResult are
     * replaced at upload time.
     */
    private String originnalPath;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String img6;
    private String img7;
    private String img8;
    /**
     * requestURL, params and files are rebuilt on each upLoad and then read by the upload task
     * that upLoad queues.
     */
    private String requestURL;
    private HashMap params;
    /**
     * An IdentityHashMap compares keys by reference, not by equals. Every key put here is a string
     * literal, and Java interns literals, so putting the same literal twice replaces that entry.
     */
    private IdentityHashMap files;
    //权限申请
    private final int GET_PERMISSION_REQUEST = 100;
    //加标签
    private TagFlowLayout star_flow;
    /**
     * Shows nameList. A tag position indexes nameList and categoryList alike, because nameList is
     * built from categoryList in the same order.
     */
    private NewCategroyAdapter myAdapter;
    private List<PublishGVBean.DataBean.CategoryListBean> categoryList;
    //activity appears
    private RelativeLayout rl;
    /**
     * Style passed to the picture picker and to its image preview.
     */
    private int themeId;
    //图片九宫格
    private List<LocalMedia> selectList = new ArrayList<>();
    //编辑后图片集合
    private List<LocalMedia> selectLists = new ArrayList<>();
    private PublishLikeAdapter adapter;
    /**
     * Wraps the adapter for drag-to-reorder and receives selectList after every change.
     */
    private ItemCallBack itemCallBack;
    private ItemTouchHelper itemTouchHelper;
    private int maxPosition;
    //生成标签
    private List<String> nameList = new ArrayList<>();
    /**
     * Positions of the chosen tags, oldest first, never more than five. list holds the matching
     * category ids as strings in the same order, and every change to one is made to the other at
     * the same index.
     */
    private List<Integer> selectItem = new ArrayList<>();
    /**
     * Scratch index set by removeItem's search.
     */
    private int index;
    private List<SelectBean> maxSelectList = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    //标签id
    private String category;
    //图片数量
    private int imgCount;
    //添加图片
    private PublishLikeAdapter.onAddPicClickListener onAddPicClickListener = new PublishLikeAdapter.onAddPicClickListener() {
        // Opens the picker for images only, between one and nine, in a three-column grid,
        // compressing the chosen files. It passes selectList as the current selection, and the
        // result comes back in onActivityResult under CHOOSE_REQUEST.
        @Override
        public void onAddPicClick() {
            //打开相册选择图片
            PictureSelector.create(PublishLikeActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(9)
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
    //发布
    private boolean publishing = true;
    /**
     * Server message from the last reply; written in onUploadDone and shown by mHandler for the
     * what-code 1.
     */
    private String msgs;
    //网络请求
    private Pattern pattern;
    /**
     * Clipboard text; parsingRun reads it on its own thread.
     */
    private String url;
    private String title;
    /**
     * A copy of the clipboard link, taken when it starts with http.
     */
    private String like;
    /**
     * 访问网络获取title
     */
    Runnable parsingRun = new Runnable() {
        @Override
        public void run() {
            try {
                // url must be set before the thread starts. On an IOException or a malformed url the
                // text input keeps what it had.
                Document doc = Jsoup.connect(url).get();
                // Elements.text joins the text of every title element in the head; with none it is
                // empty, and the text input is then cleared.
                title = doc.head().getElementsByTag("title").text();
                Log.e("===title===", "run: title=" + title);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        star_text_input.setText(title);
                    }
                });

            } catch (IOException | IllegalArgumentException e) {
                // Jsoup tells a text that is no URL, such as "https//…", as IllegalArgumentException.
                e.printStackTrace();
            }

        }
    };
    /**
     * Host part matched by pattern. For a link made of a scheme, two slashes, a host ending in
     * .com and a path, find gives just the host, because the character class cannot cross a slash.
     */
    private String urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_like);
        // findViews must run before init, which configures those views.
        findViews();
        init();
        //注册EventBus: after init, which makes the tag adapter that the sticky category list fills
        EventBus.getDefault().register(this);
        // Listeners go on last; the tag listener reads categoryList, which the sticky event, if
        // one was posted, delivers during register.
        addListeners();
    }

    @Override
    public void findViews() {
        // Anchor view for the picture-source popup.
        rl = (RelativeLayout) findViewById(R.id.rl);
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_publish = (ImageView) findViewById(R.id.star_publish);
        star_text_input = (EditText) findViewById(R.id.star_text_input);
        star_like_input = (EditText) findViewById(R.id.star_like_input);
        star_recycler = (RecyclerView) findViewById(R.id.star_recycler);
        star_lable = (TextView) findViewById(R.id.star_lable);
        star_flow = (TagFlowLayout) findViewById(R.id.star_flowlayout);


    }

    @Override
    public void init() {
        //进度对话框
        mDialogHelper = new DialogHelper(this);
        // Reads the member id once here as well, so it is set before the first onResume.
        spu = new SharedPreferencesUtil(this, "user_info");
        memberId = spu.getStringByKey("user_info_id");
        //匹配正则
        pattern = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)");
        //设置活动出现风格
        themeId = R.style.picture_QQ_style;
        //添加图片展示
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        star_recycler.setLayoutManager(manager);
        // The adapter gets selectList through setList, and setSelectMax caps the grid at nine,
        // matching the picker's maximum.
        adapter = new PublishLikeAdapter(this, onAddPicClickListener, selectLists);
        adapter.setList(selectList);
        adapter.setSelectMax(9);
        // The adapter asks for the popup that chooses between the album and the camera.
        adapter.setShowPopwindow(new PublishLikeAdapter.showPopwindow() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void showPop() {
                //显示选择弹窗
                showPopWindow();
            }
        });

        adapter.setOnItemClickListener(new PublishLikeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList, so the grid's positions must match that list; the
                // guard skips taps while it is empty.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    // Following the case comments here, pictureToVideo gives 1 for an image, 2 for
                    // a video and 3 for audio; any other value is ignored.
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(PublishLikeActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(PublishLikeActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(PublishLikeActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        /**
         * recyclerView条目长按拖动
         */
        itemCallBack = new ItemCallBack(adapter);
        itemTouchHelper = new ItemTouchHelper(itemCallBack);
        adapter.setLongClickLintener(new PublishLikeAdapter.OnItemLongClickListener() {
            @Override
            public void onItmeLongClick(PublishLikeAdapter.ViewHolder vh) {
                itemTouchHelper.startDrag(vh);
            }
        });
        // The helper has to be attached to the RecyclerView before startDrag can move its rows.
        itemTouchHelper.attachToRecyclerView(star_recycler);
        star_recycler.addItemDecoration(new MyDecoration());
        star_recycler.setAdapter(adapter);

        //标签展示
        myAdapter = new NewCategroyAdapter(nameList, this);
        star_flow.setAdapter(myAdapter);
        //复制链接自动填充
        //从剪贴板中读取url
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when the clipboard is empty, which leads to the toast below.
        ClipData cd = cm.getPrimaryClip();
        if (cd != null) {
            // Only the clip's first item is read.
            ClipData.Item item = cd.getItemAt(0);
            // A clip that holds no text (a uri or an intent) reads as "null", which is no link.
            url = String.valueOf(item.getText());
            // Any text beginning with http is taken as a link: it fills the link field, its host
            // is matched and the title fetch starts.
            if (url.startsWith("http") || url.startsWith("https")) {
                like = url;
                star_like_input.setText(url);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    urls = matcher.group();
                }
                //异步访问网络
                new Thread(parsingRun).start();
            } else {
                Toast.makeText(this, "请复制一个网址", Toast.LENGTH_SHORT).show();
                // Non-link text is not kept as the url.
                url = "";
            }
        } else {
            Toast.makeText(this, "请复制一个网址", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_publish.setOnClickListener(this);
        star_lable.setOnClickListener(this);
        star_flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a chosen tag removes it from selectItem and list; no limit check is
                // needed then.
                if (isReClick(position)) {
                    removeItem(position);
                } else {
                    //没有产生重复选择的情况
                    if (selectItem.size() < 5) {
                        selectItem.add(position);
                        list.add(String.valueOf(categoryList.get(position).getId()));
                        Set<Integer> selectedList = star_flow.getSelectedList();
                        selectedList.add(position);
                        myAdapter.setSelectedList(selectedList);
                    } else {
                        //设置position选中的显示
                        Set<Integer> selectedList = star_flow.getSelectedList();
                        //移除第一个的选中状态
                        selectedList.remove(selectItem.get(0));
                        //添加新的position选中状态
                        selectedList.add(position);
                        myAdapter.setSelectedList(selectedList);
                        //移除第一个
                        selectItem.remove(0);
                        list.remove(0);
                        //添加新的position
                        selectItem.add(position);
                        list.add(String.valueOf(categoryList.get(position).getId()));
                        //设置position选中的显示
                        Set<Integer> selectedLists = star_flow.getSelectedList();
                        selectedLists.add(position);
                        myAdapter.setSelectedList(selectedLists);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_cancel:
                //返回
                finish();
                break;
            case R.id.star_publish:
                //完成发布
                if (publishing) {
                    // Checks run in order: login, text, at least one picture, at least one tag,
                    // then a link. The first one that fails shows its own toast, or for the login
                    // opens the login screen.
                    if (!TextUtils.isEmpty(memberId)) {
                        if (!TextUtils.isEmpty(star_text_input.getText().toString().trim())) {
                            if (!selectList.isEmpty()) {
                                // Joins the chosen category ids with commas, so ["3", "8"] becomes
                                // "3,8". With no tags chosen category is empty.
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < list.size(); i++) {
                                    if (i < list.size() - 1) {
                                        sb.append(list.get(i) + ",");
                                    } else {
                                        sb.append(list.get(i));
                                    }

                                }
                                category = sb.toString();
                                // With no tags chosen, category is empty and this branch shows the
                                // missing-tag toast.
                                if (category != null && !TextUtils.isEmpty(category.trim())) {
                                    String trim = star_like_input.getText().toString().trim();
                                    if (!TextUtils.isEmpty(trim) && (trim.startsWith("http") || trim.startsWith("https"))) {
                                        // The dialog and the flag are set on the UI thread before
                                        // the task is queued, so a second tap is ignored even
                                        // before upLoad starts.
                                        mDialogHelper.startProgressDialog();
                                        publishing = false;
                                        // Decoding and compressing the pictures runs off the UI thread.
                                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                upLoad();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(this, R.string.star_publish_input_like, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, R.string.star_publish_t3, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, R.string.star_publish_t2, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.star_publish_t1, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(this, UserLoginActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.star_lable:
                //添加标签
                if (star_flow.getVisibility() == View.VISIBLE) {
                    star_flow.setVisibility(View.GONE);
                } else {
                    star_flow.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 to 103 come back from the camera screen; only 101, a picture, is handled. data
        // must be non-null for these codes.
        if (resultCode == 101 || resultCode == 102 || resultCode == 103) {
            String imagePath = data.getStringExtra("imagePath");
            String videoPath = data.getStringExtra("videoPath");
            if (resultCode == 101) {
                imgCount = 1;
                Log.i("CJT", "picture");
                // The camera screen returns the picture under "path"; this replaces the imagePath
                // read above.
                imagePath = data.getStringExtra("path");
                // The shot fills the first empty path slot. Once all nine are filled, later shots
                // are still added to selectList but to no slot.
                if (originnalPath == null || originnalPath.equals("")) {
                    originnalPath = imagePath;
                } else if (img1 == null || img1.equals("")) {
                    img1 = imagePath;
                } else if (img2 == null || img2.equals("")) {
                    img2 = imagePath;
                } else if (img3 == null || img3.equals("")) {
                    img3 = imagePath;
                } else if (img4 == null || img4.equals("")) {
                    img4 = imagePath;
                } else if (img5 == null || img5.equals("")) {
                    img5 = imagePath;
                } else if (img6 == null || img6.equals("")) {
                    img6 = imagePath;
                } else if (img7 == null || img7.equals("")) {
                    img7 = imagePath;
                } else if (img8 == null || img8.equals("")) {
                    img8 = imagePath;
                }
                LocalMedia  localMedia =new LocalMedia();
                localMedia.setPath(imagePath);
                // Appended at the end, so the new shot shows last in the grid.
                selectList.add(selectList.size(),localMedia);
                // The same list object is handed back to the adapter and to the drag callback, and
                // then the grid is redrawn.
                adapter.setList(selectList);
                itemCallBack.setSelectList(selectList);
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // This empties the old list object, which the adapter and ItemCallBack keep
                    // until setList below gives them the new one.
                    selectList.clear();
                    // The picker's result becomes the new selectList object.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    imgCount = selectList.size();
                    for (LocalMedia localMedia : selectList) {
                        Log.i("图片-----》", localMedia.getPath());
                    }
                    maxPosition = selectList.size();
                    // Copies paths into slots by count. Example: three results fill originnalPath,
                    // img1 and img2. Slots past the count keep their earlier values, since upLoad
                    // reloads all nine anyway.
                    if (selectList.size() == 1) {
                        originnalPath = selectList.get(0).getPath();
                    } else if (selectList.size() == 2) {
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
                    }
                    // Both the adapter and ItemCallBack must get the new object, or they would
                    // keep the emptied one.
                    adapter.setList(selectList);
                    itemCallBack.setSelectList(selectList);
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    }

    /**
     * up-load data
     */
    private void upLoad() {

        // onClick has shown it already, so on the pool thread this does nothing.
        mDialogHelper.startProgressDialog();
        requestURL = URLs.UP_LOAD_NEW;
        params = new HashMap();
        files = new IdentityHashMap();
        // The text fields are read from this worker thread.
        params.put("memberId", memberId);
        params.put("content", star_text_input.getText().toString().trim());
        params.put("link", star_like_input.getText().toString().trim());
        params.put("category", category);
        // The grid's pictures go up as it shows them, after removals and drags, in its order.
        originnalPath = adapter.getPath(0);
        img1 = adapter.getPath(1);
        img2 = adapter.getPath(2);
        img3 = adapter.getPath(3);
        img4 = adapter.getPath(4);
        img5 = adapter.getPath(5);
        img6 = adapter.getPath(6);
        img7 = adapter.getPath(7);
        img8 = adapter.getPath(8);
        Bitmap bit;
        // Only the first slot may hold a video, sent unchanged under "video". A GIF is sent
        // unchanged under "picture", and any other image is re-encoded by compressImage under
        // "picture".
        if (!Tools.isNull(originnalPath)) {
            if (originnalPath.endsWith(".mp4")) {
                files.put("video", new File(originnalPath));
            } else {
                // The bitmap is decoded even for a GIF and then recycled without being used.
                bit = BitmapFactory.decodeFile(originnalPath);
                if (originnalPath.endsWith(".gif")) {
                    files.put("picture", new File(originnalPath));
                    Log.e("===img===", "upLoad: originnalPath=" + originnalPath);
                } else {
                    // Runs compressImage right here on this thread, which then registers the file
                    // under the key.
                    threadCompressImage("picture", bit, ".png");
                }
                // compressImage has already recycled this bitmap, and the isRecycled check makes
                // this second call do nothing.
                recycleBitmap(bit);
            }

        } else {
            // With no first picture nothing is uploaded from this slot, and the map starts empty.
            files.clear();
        }
        // img1 to img8 follow the first slot's rule without the video case, under the keys img1 to
        // img8.
        if (!Tools.isNull(img1)) {
            bit = BitmapFactory.decodeFile(img1);
            if (img1.endsWith(".gif")) {
                files.put("img1", new File(img1));
                Log.e("===img===", "upLoad: img1=" + img1);
            } else {
                threadCompressImage("img1", bit, ".png");
            }
            recycleBitmap(bit);
        }
        if (!Tools.isNull(img2)) {
            bit = BitmapFactory.decodeFile(img2);
            if (img2.endsWith(".gif")) {
                files.put("img2", new File(img2));
                Log.e("===img===", "upLoad: img2=" + img2);
            } else {
                threadCompressImage("img2", bit, ".png");
            }
            recycleBitmap(bit);
        }
        if (!Tools.isNull(img3)) {
            bit = BitmapFactory.decodeFile(img3);
            if (img3.endsWith(".gif")) {
                files.put("img3", new File(img3));
                Log.e("===img===", "upLoad: img3=" + img3);
            } else {
                threadCompressImage("img3", bit, ".png");
            }
            recycleBitmap(bit);
        }
        if (!Tools.isNull(img4)) {
            bit = BitmapFactory.decodeFile(img4);
            if (img4.endsWith(".gif")) {
                files.put("img4", new File(img4));
                Log.e("===img===", "upLoad: img4=" + img4);
            } else {
                threadCompressImage("img4", bit, ".png");
            }
            recycleBitmap(bit);
        }
        if (!Tools.isNull(img5)) {
            bit = BitmapFactory.decodeFile(img5);
            if (img5.endsWith(".gif")) {
                files.put("img5", new File(img5));
                Log.e("===img===", "upLoad: img5=" + img5);
            } else {
                threadCompressImage("img5", bit, ".png");
            }
            recycleBitmap(bit);
        }
        if (!Tools.isNull(img6)) {
            bit = BitmapFactory.decodeFile(img6);
            if (img6.endsWith(".gif")) {
                files.put("img6", new File(img6));
                Log.e("===img===", "upLoad: img6=" + img6);
            } else {
                threadCompressImage("img6", bit, ".png");
            }
            recycleBitmap(bit);
        }
        if (!Tools.isNull(img7)) {
            bit = BitmapFactory.decodeFile(img7);
            if (img7.endsWith(".gif")) {
                files.put("img7", new File(img7));
                Log.e("===img===", "upLoad: img7=" + img7);
            } else {
                threadCompressImage("img7", bit, ".png");
            }
            recycleBitmap(bit);
        }
        if (!Tools.isNull(img8)) {
            bit = BitmapFactory.decodeFile(img8);
            if (img8.endsWith(".gif")) {
                files.put("img8", new File(img8));
                Log.e("===img===", "upLoad: img8=" + img8);
            } else {
                threadCompressImage("img8", bit, ".png");
            }
            recycleBitmap(bit);
        }
        // The upload runs as a separate pool task that reads the params and files fields.
        // onClick's publishing flag keeps another upLoad from replacing those fields before
        // onUploadDone runs.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The listener is set again on every upload, so onUploadDone receives this
                // activity's result.
                MultiFileUploadUtil.getInstance().setOnUploadProcessListener(PublishLikeActivity.this);
                MultiFileUploadUtil.getInstance().upload(requestURL, params, files);
            }
        });

    }

    /**
     * compress
     * @param key        (key)
     * @param inImage    (bitmap)
     * @param imgType    (file suffix)
     */
    private void threadCompressImage(final String key, final Bitmap inImage, final String imgType) {
        // Calls compressImage directly on the caller's thread; nothing here starts another thread.
        compressImage(key, inImage, imgType);
    }

    /**
     * Re-encodes the bitmap as JPEG, starting at quality 100 and dropping by 10 while the result
     * is over 500 KB. It writes the bytes to the upload folder and registers the file under key in
     * files. The input bitmap is recycled here, so callers must not draw or compress it
     * afterwards.
     */
    public File compressImage(String key, Bitmap inImage, String imgType) {
        // Only the last encoding pass is kept, because each retry resets the stream first.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int inputValue = 100;
        inImage.compress(Bitmap.CompressFormat.JPEG, inputValue, baos);
        //循环判断如果压缩后图片是否大于 500kb,大于继续压缩
        while ((baos.toByteArray().length / 1024) > 500) {
            baos.reset();
            inputValue -= 10;
            // 这里压缩inputValue%，把压缩后的数据存放到baos中
            inImage.compress(Bitmap.CompressFormat.JPEG, inputValue, baos);
        }
        //把此路径显示
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String name = sf.format(date);
        Log.e("===gifpath===", "compressImage: " + Environment.getExternalStorageDirectory() + key + "_" + name + imgType);
        // The name is a second-resolution timestamp followed by key and imgType. Images written in
        // the same second differ only by key. The suffix is whatever imgType says, though the
        // bytes are always JPEG. The folder is the one that clearCachePic empties.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/");
        dir.mkdirs();
        File file = new File(dir, name + key + imgType);
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened, key is never added to files and that picture is not
            // uploaded, though the File is still returned.
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                // The file is registered only after a full write, so a write that fails leaves the
                // key out.
                files.put(key, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("===file===", "compressImage: file" + file.getPath());
        // Recycling the input here is why callers must not use the bitmap afterwards.
        recycleBitmap(inImage);
        return file;
    }

    /**
     * release bitmap
     * @param bitmaps (bitmaps)
     */
    public void recycleBitmap(Bitmap... bitmaps) {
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
     * Expects the child at position to be a RelativeLayout whose first child is a TextView; any
     * other layout throws ClassCastException.
     */
    private TextView getTextView(AdapterView adapterView, int position) {
        return (TextView) ((RelativeLayout) adapterView.getChildAt(position)).getChildAt(0);
    }

    /**
     * 点击后都tag上消失的情况
     * @param position
     */
    private void removeItem(int position) {
        for (int i = 0; i < selectItem.size(); i++) {
            // Integer is unboxed to int here, so this is a value comparison.
            if (selectItem.get(i) == position) {
                index = i;
            }
        }
        //获取选择的的标签数目
        list.remove(index);
        // index is an int, so this removes by index and not the Integer position value.
        selectItem.remove(index);
    }

    /**
     * Linear scan over at most five chosen positions.
     */
    private boolean isReClick(int position) {
        boolean found = false;
        for (int i = 0; i < selectItem.size(); i++) {
            if (selectItem.get(i) == position) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Sticky and delivered on the main thread: a list posted before this screen opened still
     * arrives when the screen registers. Each delivery appends a "# name" entry per category and
     * replaces categoryList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getCategaryList(List<PublishGVBean.DataBean.CategoryListBean> categoryList) {
        for (int i = 0; i < categoryList.size(); i++) {
            nameList.add("# " + categoryList.get(i).getName());
        }
        this.categoryList = categoryList;
        myAdapter.notifyDataChanged();
    }

    /**
     * popupWindow
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void showPopWindow() {
        final View inflate = View.inflate(this, R.layout.popwindow_report, null);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button star_bt_album = (Button) inflate.findViewById(R.id.star_bt_report);
        star_bt_album.setText(R.string.star_enter_the_album);
        Button star_bt_photograph = (Button) inflate.findViewById(R.id.star_bt_shield);
        star_bt_photograph.setText(R.string.star_photograph);
        Button star_comment_quxiao = (Button) inflate.findViewById(R.id.star_comment_quxiao);
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.star_rl);
        // Tapping the outer area slides the content down over 200 ms and only dismisses once the
        // animation ends, so the slide is visible.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 1);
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
        // The popup closes at once, while the permission check or the camera screen carries on.
        star_bt_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();
                popupWindow.dismiss();
            }
        });
        // Opens the same gallery picker as the grid's add button.
        star_bt_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入相册
                onAddPicClickListener.onAddPicClick();
                popupWindow.dismiss();
            }
        });
        star_comment_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 1);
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
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it, and setFocusable lets the back key do the same.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置动画
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        // this.rl is the activity's root layout, not the popup's local rl; the popup is shown at
        // the bottom of the screen.
        popupWindow.showAtLocation(this.rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        inflate.startAnimation(animation);
    }

    /**
     * From Android M on, the camera screen opens only when storage, microphone and camera are all
     * granted; otherwise all three are requested and nothing opens. Below M those permissions are
     * granted at install, so it opens directly.
     */
    private void getPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(PublishLikeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(PublishLikeActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(PublishLikeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(PublishLikeActivity.this, CameraActivity.class);
                // openVideo false tells the camera screen to take a picture, which comes back with
                // result code 101.
                intent.putExtra("openVideo", false);
                startActivityForResult(intent, GET_PERMISSION_REQUEST);
            } else {
                ActivityCompat.requestPermissions(PublishLikeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
            }
        } else {
            Intent intent = new Intent(PublishLikeActivity.this, CameraActivity.class);
            intent.putExtra("openVideo", false);
            startActivityForResult(intent, GET_PERMISSION_REQUEST);
        }
    }

    //发布成功的回调handler
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 is success: a toast, RESULT_OK for the caller, then the screen closes.
                case 0:
                    //请求成功发布成功
                    showToast(R.string.publish_success);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    // Code 1 shows the server's own message from msgs.
                    showToast(msgs);
                    break;
                case 2:
                    showToast(R.string.request_error);
                    break;
            }
        }
    };

    /**
     * Empties the folder that compressImage writes to.
     */
    private void clearCachePic() {
        FileUtils.getInstance().deleteFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the member id, so a user who logs in from the publish prompt can publish after
        // coming back.
        spu = new SharedPreferencesUtil(this, "user_info");
        memberId = spu.getStringByKey("user_info_id");
    }

    /**
     * Called by MultiFileUploadUtil, on whatever thread it uses. Nothing here touches views
     * directly; results reach the UI through mHandler.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        try {
            mDialogHelper.stopProgressDialog();
            // If message is not valid JSON, the catch below resets publishing and tells a request
            // error.
            JSONObject jsonObject = new JSONObject(message);
            // optString gives an empty string for a missing key, and a reply without a status
            // falls through to code 2.
            String status = jsonObject.optString("status");
            Message msg = Message.obtain();
            msgs = jsonObject.optString("msg");
            // Publishing is allowed again before any branch runs, so every parsed reply re-enables
            // the button.
            publishing = true;
            // Example: responseCode 1 with status "0" sends code 1 and shows the server's msg;
            // responseCode 1 with status "1" clears the folder and sends code 0.
            if (1 == responseCode && "1".equals(status)) {
                //清楚缓存目录: only once the post is in, so a retry still has the camera's files
                clearCachePic();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if (1 == responseCode && "0".equals(status)) {
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            publishing = true;
            mHandler.sendEmptyMessage(2);
        }
    }


}
