/*
 * Composes and publishes a post made of text, at most one picture or video, an optional link
 * pasted from the clipboard and chosen categories. init prepares the link pattern and the category
 * adapter, then getData asks the server for categories, and successListener adds them to
 * categoryBean. onClick handles the taps: it picks media, reads the clipboard and publishes.
 * onActivityResult stores the chosen file in originnalPath and shows it in the preview area.
 * Publishing runs upLoad, whose multipart upload reports to onUploadDone, which passes a code to
 * mHandler for the toast. A pasted link's page title is fetched on a new thread by parsingRun and
 * written into the text box through runnableUi.
 */
package com.bm.starin.fragment;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.activity.UserLoginActivity;
import com.bm.starin.adapter.GeneralCategoryAdapter;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.GeneralCategoryBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.BitmapHelper;
import com.bm.starin.utils.FileUtils;
import com.bm.starin.utils.MultiFileUploadUtil;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.TakePhoto;
import com.bm.starin.utils.ThreadPoolManager;
import com.bm.starin.utils.Tools;
import com.yixia.camera.MediaRecorderBase;
import com.zhaoshuang.weixinrecorded.MyVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description：发布
 */

public class PublishFragment extends BaseFragment implements View.OnClickListener
        , MultiFileUploadUtil.OnUploadProcessListener {

    @BindView(R.id.star_cancel)
    TextView star_cancel;//取消

    @BindView(R.id.star_publish)
    TextView star_publish;//发布
    @BindView(R.id.star_link)
    TextView star_link;//外部链接
    @BindView(R.id.add_classification)
    TextView add_classification;//增加分类
    @BindView(R.id.star_write)
    EditText star_write;

    /**
     * Shows a gif as a GifDrawable; hidden whenever a video or a still image is previewed.
     */
    @BindView(R.id.star_iv)
    GifImageView star_iv;
    /**
     * Preview container; shown when media is chosen, and always toggled opposite star_ll. Its
     * measured size also scales the video view.
     */
    @BindView(R.id.star_rl)
    RelativeLayout star_rl;
    @BindView(R.id.star_ll)
    LinearLayout star_ll;

    /**
     * Plays a chosen mp4 on loop once it is prepared.
     */
    @BindView(R.id.vv_play)
    MyVideoView vv_play;
    @BindView(R.id.star_delete)
    ImageView star_delete;
    @BindView(R.id.star_camera_iv)
    ImageView star_camera_iv;//相机
    @BindView(R.id.star_pictures_iv)
    ImageView star_pictures_iv;//图库
    /**
     * Shows still images, which are decoded to a Bitmap sampled to the screen width.
     */
    @BindView(R.id.star_ivs)
    ImageView star_ivs;
    @BindView(R.id.star_link_iv)
    ImageView star_link_iv;//外部粘贴链接
    @BindView(R.id.we)
    WebView we;
    /**
     * Category list; hidden until add_classification is tapped.
     */
    @BindView(R.id.star_category)
    ListView star_category;

    /**
     * Screen width in pixels, set in init; passed to the bitmap decoder so large images are
     * sampled down.
     */
    private int widthPixels;
    private static final int REQUEST_KEY = 100;
    /**
     * Set in onAttach; used to turn a returned uri into a file path.
     */
    private Activity mAct;
    private Activity mActivity;
    private SharedPreferencesUtil spu;
    private String memberId;
    /**
     * Set only by the gallery tap to R.id.star_pictures_iv; onActivityResult shows a request 3021
     * preview only while it holds that id, so a camera result alone does not set it.
     */
    private int currentUsePhotoMark;
    private TakePhoto mTakePhoto = null;
    private Bitmap bitmap = null;
    /**
     * Path of the chosen image or video. Publishing needs it non-empty, its ".mp4" suffix makes it
     * go up as "video" instead of "picture", and deleting the preview sets it to null.
     */
    private String originnalPath;
    private String upPath;
    /**
     * Written on the title worker thread and read on the handler's thread by runnableUi.
     */
    private String title;
    /**
     * Whole clipboard text from the last link paste. It is read by parsingRun and sent as "link"
     * while star_link is visible.
     */
    private String url;
    private String urls;
    /**
     * Server "msg" saved by onUploadDone just before it sends code 1, for the handler to show.
     */
    private String msgs;
    private Pattern httpPattern;//匹配http或https
    private Pattern pattern;//匹配url后.com.cn.net.org
    /**
     * Device language code, sent with the category request.
     */
    private String language;
    /**
     * Chosen categories joined by commas, built freshly in each upLoad.
     */
    private String category;
    /**
     * Rows shown by categoryAdapter; appended to on each successful category response.
     */
    private List<GeneralCategoryBean> categoryBean;
    private GeneralCategoryAdapter categoryAdapter;
    /**
     * Handed to the adapter together with categoryBean; upLoad sends its entries, comma-joined, as
     * the post's categories.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected void initView() {
        // init comes first, because it builds the adapter and starts the category request before
        // the click handlers are wired.
        init();
        addListeners();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_publish;
    }

    @Override
    protected void lazyLoad() {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //上传成功
                case 0:
                    Toast.makeText(getMainActivity(), R.string.publish_success, Toast.LENGTH_LONG).show();
                    break;
                //上传失败
                case 1:
                    showToast(msgs);
                    break;
                //请求时出现异常
                case 2:
                    Toast.makeText(getMainActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void init() {
        //获取屏幕宽度
        widthPixels = getMainActivity().getResources().getDisplayMetrics().widthPixels;
        mTakePhoto = new TakePhoto(getMainActivity(), getMainActivity());
        spu = new SharedPreferencesUtil(getMainActivity(), "user_info");
        memberId = spu.getStringByKey("user_info_id");
        httpPattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
        pattern = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)");
        categoryBean = new ArrayList<GeneralCategoryBean>();
        language = Locale.getDefault().getLanguage();
        // The adapter is attached before getData runs, so successListener's notifyDataSetChanged
        // has a bound list to refresh.
        categoryAdapter = new GeneralCategoryAdapter(getMainActivity(), categoryBean, list);
        star_category.setAdapter(categoryAdapter);
        // The request is asynchronous; the list stays empty until successListener runs.
        getData(language);
    }

    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_publish.setOnClickListener(this);
        star_delete.setOnClickListener(this);
        star_camera_iv.setOnClickListener(this);
        star_pictures_iv.setOnClickListener(this);
        star_link_iv.setOnClickListener(this);
        star_link.setOnClickListener(this);
        add_classification.setOnClickListener(this);
    }

    //上传内容到服务器
    private void upLoad() {
        // Joins the selected entries with commas, e.g. ["a", "b", "c"] gives "a,b,c". With an
        // empty list category is empty.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size()-1){
                sb.append(list.get(i) + ",");
            }else {
                sb.append(list.get(i));
            }
        }
        category = sb.toString();
        // params become form fields; files holds at most one entry, keyed "video" or "picture".
        HashMap<String, String> params = new HashMap<>();
        Map<String, File> files = new IdentityHashMap<>();
        params.put("memberId", memberId);
        params.put("content", star_write.getText().toString().trim());
        // Only a link that the screen shows goes up: not one removed with a tap, nor a copied
        // text that is no link.
        params.put("link", star_link.getVisibility() == View.VISIBLE ? url : "");
        params.put("category", category);
        // onClick calls upLoad only with a non-empty originnalPath, so a file is attached on that
        // path.
        if (!Tools.isNull(originnalPath)){
            //图片或视频
            if (originnalPath.endsWith(".mp4")) {
                files.put("video", new File(originnalPath));
            } else {
                files.put("picture", new File(originnalPath));
            }
        }else {
            files.clear();
        }
        // The upload runs on the pool thread, not the caller's. The listener is set on the shared
        // uploader just before each upload so that its result reaches this fragment's
        // onUploadDone.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MultiFileUploadUtil.getInstance().setOnUploadProcessListener(PublishFragment.this);
                MultiFileUploadUtil
                        .getInstance()
                        .upload(URLs.UP_LOAD_NEW,
                                params, files);
            }
        });
    }

    /**
     * 获取分类列表
     */
    private void getData(String language) {
        // This local url shadows the clipboard url field.
        String url = URLs.GET_CATEGORY;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("language", language);

        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(getMainActivity(), false);
        // The reply is parsed into BaseData, with GeneralCategoryBean.class as the entry type, so
        // response.data.list holds category rows.
        request.HttpVolleyRequestPost(url, params, BaseData.class, GeneralCategoryBean.class, successListener(), errorListener());
    }

    /**
     * 数据请求成功
     */
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // Status "1" is success. New rows are appended, not swapped in, so a second
                // successful request would list every category twice.
                if ("1".equals(response.status)) {
                    if (response.data.list != null) {
                        categoryBean.addAll(response.data.list);
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(getMainActivity(), response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

    /**
     * 数据请求失败
     */
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure shows the same generic toast, and the category list stays as
                // it was.
                Toast.makeText(getMainActivity(), R.string.request_error, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_publish:
                //发布: the id is read at the tap, so a login made since init counts
                memberId = spu.getStringByKey("user_info_id");
                if (!TextUtils.isEmpty(memberId)) {
                    // Both text and media are required. If either is empty, the tap does nothing
                    // and no message is shown, e.g. text with no picture is not posted.
                    if (!TextUtils.isEmpty(star_write.getText().toString().trim())
                            && !TextUtils.isEmpty(originnalPath)) {
                        //上传内容到服务器
                        upLoad();
                    }
                } else {
                    //请先登录你的账号
                    Intent intent = new Intent(getMainActivity(), UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.star_link:
                //关闭外部链接所带的url
                star_link.setVisibility(View.GONE);
                star_link.setText("");
                star_write.setText("");
                break;
            case R.id.star_delete:
                //删除照片
                star_rl.setVisibility(View.GONE);
                star_ll.setVisibility(View.VISIBLE);
                //清除图片
                bitmap = null;
                originnalPath = null;
                break;
            case R.id.star_camera_iv:
                //判断sd卡是否存在
                String sdStatus = Environment.getExternalStorageState();
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getMainActivity(), R.string.cannot_photo, Toast.LENGTH_SHORT).show();
                } else {
                    mTakePhoto.takeCropPhoto();
                }
                break;
            case R.id.star_pictures_iv:
                // Set before the pick so onActivityResult knows the result came from the gallery.
                currentUsePhotoMark = R.id.star_pictures_iv;
                mTakePhoto.doPickPhotoFromGallery();
                break;
            case R.id.star_link_iv:
                //外部粘贴链接
                ClipboardManager cm = (ClipboardManager) getMainActivity().getSystemService(
                        getMainActivity().CLIPBOARD_SERVICE);
                ClipData cd2 = cm.getPrimaryClip();
                //剪贴板为空或不含文本时不处理
                if (cd2 == null || cd2.getItemCount() == 0 || cd2.getItemAt(0).getText() == null) {
                    break;
                }
                // The field keeps the whole text, and urls keeps just the matched host.
                url = cd2.getItemAt(0).getText().toString();

                // Any text beginning with "http" passes, https included. The host pattern must
                // then also find a match, or nothing is shown and no title is fetched.
                if (url.startsWith("http") || url.startsWith("https")) {
                    Matcher matcher=pattern.matcher(url);
                    if (matcher.find()) {
                        urls = matcher.group();
                        //设置link的值
                        star_link.setVisibility(View.VISIBLE);
                        star_link.setText(urls);
                        //获取url的title
                        new Thread(parsingRun).start();
                    }
                }
                break;
            case R.id.add_classification:
                //显示分类列表
                add_classification.setVisibility(View.GONE);
                star_category.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fetches the page at url with Jsoup on its own thread, since Android does not allow network
     * access on the main thread. The title goes to runnableUi through mHandler because views may
     * only be changed on the UI thread. A failed fetch or a malformed url is only logged, and the
     * text box is left as it was.
     */
    Runnable parsingRun = new Runnable() {
        @Override
        public void run() {
            try {
                Document doc = Jsoup.connect(url).get();
                title = getnewTitle(doc) ;
                mHandler.post(runnableUi);
            } catch (IOException | IllegalArgumentException e) {
                // Jsoup tells a text that is no URL, such as "http//…", as IllegalArgumentException.
                e.printStackTrace();
            }
        }
    };

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
           // Jsoup gives an empty title for a page with no title element, which leaves the box
           // empty.
           star_write.setText(title);
        }
    };

    //获取此jsup的标题
    public String getnewTitle(Document doc) {
        return doc.title();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Both path extras are read up front and are null
        // when the result does not carry them.
        if (resultCode == Activity.RESULT_OK) {
            // A request whose result does not carry these extras still uses them, as the gallery
            // branch fills them in from originnalPath.
            String imagePath = data.getStringExtra("imagePath");
            String videoPath = data.getStringExtra("videoPath");
            switch (requestCode) {
                case 3021:
                    // With extras and no uri (a crop), the "data" extra is read as a bitmap. If
                    // that is null, the image is decoded from the returned uri, passing the screen
                    // width. A uri, as a gallery pick returns with or without extras, is resolved
                    // to a file path, and its extension decides whether it is handled as video or
                    // image.
                    Bundle extras = data.getExtras();
                    // A crop result supplies extras but no uri; a gallery pick supplies a uri.
                    if (extras != null && data.getData() == null) {
                        bitmap = (Bitmap) extras.get("data");
                        if (bitmap == null) {//返回空时根据返回的路径再次获取
                            Uri uri = data.getData();

                            String filePath = TakePhoto.getKITKATPath(mAct, uri);
                            bitmap = BitmapHelper.decodeSampledBitmapFromResource(
                                    filePath,
                                    getMainActivity().getResources().getDisplayMetrics().widthPixels);
                        }
                    } else {
                        Uri originalUri = data.getData();
                        // For a gallery pick this replaces any earlier choice, so only the latest
                        // file goes up.
                        originnalPath = TakePhoto.getKITKATPath(mAct, originalUri);
                        //判断文件是相片还是视频
                        switch (currentUsePhotoMark) {
                            case R.id.star_pictures_iv://图库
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
                            //显示图片
                            if (originnalPath.endsWith(".mp4")) {
                                if (!TextUtils.isEmpty(videoPath)) {
                                    star_rl.setVisibility(View.VISIBLE);
                                    star_ll.setVisibility(View.GONE);

                                    //设置播放地址
                                    star_iv.setVisibility(View.GONE);
                                    vv_play.setVisibility(View.VISIBLE);
                                    vv_play.setVideoPath(videoPath);

                                    //设置播放视频监听
                                    vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            vv_play.setLooping(true);
                                            vv_play.start();
                                            // The width is scaled by VIDEO_HEIGHT and the height
                                            // by VIDEO_WIDTH. A video exactly VIDEO_HEIGHT pixels
                                            // wide fills star_rl's width, half that wide fills
                                            // half, and the casts drop fractions.
                                            float videoWidth = vv_play.getVideoWidth();
                                            float videoHeight = vv_play.getVideoHeight();

                                            float maxHeight = MediaRecorderBase.VIDEO_HEIGHT;
                                            float maxWidth = MediaRecorderBase.VIDEO_WIDTH;
                                            float maxHeightA = videoWidth * 1.0f / maxHeight;
                                            float maxWidthA = videoHeight * 1.0f / maxWidth;
                                            ViewGroup.LayoutParams clp = vv_play.getLayoutParams();
                                            clp.width = (int) (maxHeightA * star_rl.getWidth());
                                            clp.height = (int) (maxWidthA * star_rl.getHeight());
                                            vv_play.setLayoutParams(clp);
                                        }
                                    });
                                }

                            } else {
                                if (!TextUtils.isEmpty(imagePath)) {
                                    star_rl.setVisibility(View.VISIBLE);
                                    star_ll.setVisibility(View.GONE);
                                    //gif动态图片
                                    if (originnalPath.endsWith(".gif")) {
                                        star_iv.setVisibility(View.VISIBLE);
                                        star_ivs.setVisibility(View.GONE);
                                        vv_play.setVisibility(View.GONE);
                                        GifDrawable gifDrawable = null;
                                        try {
                                            gifDrawable = new GifDrawable(imagePath);
                                            // Plays at 0.6 of normal speed.
                                            gifDrawable.setSpeed(0.6f);
                                            star_iv.setImageDrawable(gifDrawable);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        star_iv.setVisibility(View.GONE);
                                        star_ivs.setVisibility(View.VISIBLE);
                                        vv_play.setVisibility(View.GONE);
                                        // This local bitmap shadows the field. The image is read
                                        // sampled to the screen width; null when it cannot be
                                        // decoded, which leaves star_ivs empty.
                                        Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(imagePath, widthPixels);
                                        star_ivs.setImageBitmap(bitmap);
                                    }

                                }
                            }

                            break;
                    }
                    break;
                case 3023:
                    // Request 3023 carries the paths as extras. If both are empty the preview is
                    // hidden, otherwise it is shown.
                    if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(videoPath)) {
                        star_rl.setVisibility(View.GONE);
                        star_ll.setVisibility(View.VISIBLE);
                    } else {
                        star_rl.setVisibility(View.VISIBLE);
                        star_ll.setVisibility(View.GONE);
                    }

                    // When both paths are present, the image wins and the video is ignored.
                    if (!TextUtils.isEmpty(imagePath)) {
                        originnalPath = imagePath;
                        //gif动态图片
                        if (originnalPath.endsWith(".gif")) {
                            star_iv.setVisibility(View.VISIBLE);
                            star_ivs.setVisibility(View.GONE);
                            vv_play.setVisibility(View.GONE);
                            GifDrawable gifDrawable = null;
                            try {
                                gifDrawable = new GifDrawable(imagePath);
                                gifDrawable.setSpeed(0.6f);
                                star_iv.setImageDrawable(gifDrawable);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            star_iv.setVisibility(View.GONE);
                            star_ivs.setVisibility(View.VISIBLE);
                            vv_play.setVisibility(View.GONE);

                            // This local bitmap shadows the field; a file that cannot be decoded
                            // leaves star_ivs empty.
                            Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(imagePath, widthPixels);
                            star_ivs.setImageBitmap(bitmap);
                        }

                    } else if (!TextUtils.isEmpty(videoPath)) {
                        // From here on, publishing sends this file as "video" because it ends in
                        // ".mp4".
                        originnalPath =videoPath;
                        star_iv.setVisibility(View.GONE);
                        star_ivs.setVisibility(View.GONE);
                        vv_play.setVisibility(View.VISIBLE);
                        vv_play.setVideoPath(videoPath);

                        //设置播放视频监听
                        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Same sizing as the gallery video: width from VIDEO_HEIGHT,
                                // height from VIDEO_WIDTH, both relative to star_rl.
                                vv_play.setLooping(true);
                                vv_play.start();
                                float videoWidth = vv_play.getVideoWidth();
                                float videoHeight = vv_play.getVideoHeight();
                                float maxHeight = MediaRecorderBase.VIDEO_HEIGHT;
                                float maxWidth = MediaRecorderBase.VIDEO_WIDTH;
                                float maxHeightA = videoWidth * 1.0f / maxHeight;
                                float maxWidthA = videoHeight * 1.0f / maxWidth;
                                ViewGroup.LayoutParams clp = vv_play.getLayoutParams();
                                clp.width = (int) (maxHeightA * star_rl.getWidth());
                                clp.height = (int) (maxWidthA * star_rl.getHeight());
                                vv_play.setLayoutParams(clp);
                            }
                        });
                    }

                    break;

                default:
                    break;
            }


        }
    }

    /**
     * The upload cache folder is cleared once the post is in, so a retry still has the camera's
     * photo. Outcomes are passed to mHandler rather than shown here, so the toasts appear on the
     * handler's thread.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String status = jsonObject.optString("status");
            Message msg = Message.obtain();
            msgs = jsonObject.optString("msg");
            // responseCode 1 with status "1" gives code 0. responseCode 1 with status "0" gives
            // code 1, which shows msgs, e.g. {"status":"0","msg":"x"} toasts "x". Any other pair
            // gives code 2.
            if (responseCode == 1 && "1".equals(status)) {
                //清除照片缓存文件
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
            // A reply that is not JSON is only logged, and no toast appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // the activity that resolves the gallery's uri in onActivityResult
        this.mAct = activity;
    }
    /**
     * Writes bmp as a JPEG at the given quality, 0 to 100, into DCIM/Camera on external storage,
     * and returns the file's path. mkdir creates only the last folder, so DCIM must already exist.
     */
    public String saveBitmap2file(Bitmap bmp, int quality) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        File appDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by the current time in milliseconds, so two saves in the same millisecond write to
        // the same file.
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

        // The path is returned even when writing failed, since the exception is only logged.
        return file.toString();
    }

    /**
     * Hands the starin/upload folder on external storage to FileUtils.deleteFiles. It runs after
     * every upload that the server took.
     */
    private void clearCachePic() {
        FileUtils.getInstance().deleteFiles(
                new File(Environment.getExternalStorageDirectory().getPath()
                        + "/starin/upload/"));
    }

}
