/*
 * Splash screen that goes full-screen, asks for storage, contacts and camera permissions, makes
 * its folders on external storage, and asks the server for app resources in the device's language.
 * The success listener takes each entry whose resOrder is "3", loads its image URL into
 * app_resource1 and, 2 s later, starts a 2 s countdown label. Control leaves for MainActivity
 * through startAPP, either from handler message 0 posted 5 s after init or from a tap on app_re.
 * Permission answers go through WelcomeActivityPermissionsDispatcher, which calls back the
 * annotated methods here.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.bean.AppResourceBean;
import com.bm.starin.bean.BaseData;
import com.bm.starin.cache.DataCache;
import com.bm.starin.fragment.ContactsFragment;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.views.CustomNetImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WelcomeActivity extends BaseActivity {

    /**
     * Set in onCreate from the jsonCache folder, and userCache from the userCache folder; both are
     * null before onCreate runs.
     */
    public DataCache dataCache;
    public DataCache userCache;
    /**
     * Gains every entry of each successful response's list and is never emptied here; the success
     * listener scans all of it for resOrder "3".
     */
    private List<AppResourceBean> resourceBean = new ArrayList<AppResourceBean>();
    private DisplayImageOptions displayImageOptions;
    private CustomNetImageView app_resource1;
    private TextView app_resource2;
    /**
     * Built in init with 2000 ms in total and a 1000 ms tick, and started only from the runnable
     * posted after an image URL is found.
     */
    private DownTimer downTimer;
    private RelativeLayout app_re;
    private String language;
    private String resValue;

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are passed on; the dispatcher acts on request
        // code 0 and ignores any other code.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once all four permissions are held, either at once from onCreate or after a grant, and
     * puts ContactsFragment into sample_content_fragment on the back stack.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA})
    void showContacts() {
        getSupportFragmentManager().beginTransaction().replace(R.id.sample_content_fragment, ContactsFragment.newInstance()).addToBackStack("contacts").commitAllowingStateLoss();
    }
    /**
     * 权限请求拒绝
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA})
    void onContactsDenied() {
        // Reached when the user denies the system request while a rationale would still be shown,
        // or taps deny in the rationale dialog.
        Toast.makeText(this, R.string.permission_contacts_denied,Toast.LENGTH_SHORT).show();
    }

    /**
     * Chosen when the system reports that a rationale should be shown; the user's choice in the
     * dialog either repeats the request or ends as a denial.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA})
    void showRationaleForContact(PermissionRequest request) {
        showRationaleDialog(R.string.permission_contacts_rationale, request);
    }

    /**
     * Chosen when a denial comes back and no rationale would be shown; the user sees nothing.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA})
    void onContactsNeverAskAgain() {

    }
    /**
     * Message 0 is the way out when nobody taps: init posts it 5 s ahead, and it opens
     * MainActivity whether or not the image or the countdown ever appeared.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startAPP();
                    break;
            }
        }
    };
    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so the
     * pending request always ends in either proceed or cancel.
     */
    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // The request is answered asynchronously, so the folder setup below runs without waiting
        // for the user's choice.
        WelcomeActivityPermissionsDispatcher.showContactsWithPermissionCheck(this);
        //缓存文件地址
        File jsonCacheFile = new File(Environment.getExternalStorageDirectory() + "/starin/jsonCache/");
        // mkdirs also creates the missing /starin parent, so the first of these three folders made
        // sets up the shared parent.
        if (!jsonCacheFile.exists())
            jsonCacheFile.mkdirs();
        dataCache = DataCache.get(jsonCacheFile);
        //用户缓存文件地址
        File userCacheFile = new File(Environment.getExternalStorageDirectory() + "/starin/userCache/");
        if (!userCacheFile.exists())
            userCacheFile.mkdirs();
        userCache = DataCache.get(userCacheFile);
        //上传文件地址
        File PHOTO_DIR = new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/");
        if (!PHOTO_DIR.exists())
            PHOTO_DIR.mkdirs();
        // findViews must run before init, because init sets up the views it finds.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        app_resource1 = (CustomNetImageView)findViewById(R.id.app_resource1);
        app_resource2 = (TextView)findViewById(R.id.app_resource2);
        app_re = (RelativeLayout)findViewById(R.id.app_re);
    }

    @Override
    public void init() {

        //网络请求图片加载的配置文件
        app_resource1.setDefaultImage(true);
        // Downloaded images are cached in memory and on disk and decoded at full ARGB_8888 size
        // without scaling; the CENTER_CROP set next then fills the view.
        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)// 启用EXIF和JPEG图像格式
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片以如何的编码方式显示，优于RGB_565
                .imageScaleType(ImageScaleType.NONE)
                .build();
        app_resource1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        downTimer = new DownTimer(2000,1000);
        app_resource2.setVisibility(View.GONE);
        // Maps the locale language to the server's code: "zh" sends "cn", "ko" sends "ko", and any
        // other, for example "fr", sends "en".
        language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)){
            getServiceData("cn");
        }else if ("ko".equals(language)){
            getServiceData("ko");
        }else{
            getServiceData("en");
        }
        // The 5000 ms exit is posted whether or not the server replies, so a slow or failed
        // request still ends the splash after 5 s.
        handler.sendEmptyMessageDelayed(0, 1000 * 5);

    }
    private void getServiceData(final String languages){
        String url = URLs.GET_APP_RESOURCE;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("language",languages);
        HttpVolleyRequest<BaseData> httpVolleyRequest = new HttpVolleyRequest<BaseData>(this, false);
        // The reply arrives through successListener or errorListener; nothing waits on it here.
        httpVolleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, AppResourceBean.class,successListener(),errorListener());
    }
    /**
     * 成功返回
     */
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // Status "1" is success; any other status shows the server's msg as a toast when
                // it is present.
                if ("1".equals(response.status)){
                    //list有数据进来
                    if (response.data != null && response.data.list != null) {
                        resourceBean.addAll(response.data.list);
                        for (int i = 0;i<resourceBean.size();i++){
                            // Each matching entry reloads the image and posts another countdown,
                            // so with two "3" entries the last one's URL stays shown and resValue
                            // keeps the last value.
                            if ("3".equals(resourceBean.get(i).resOrder)){
                                resValue = resourceBean.get(i).resValue;
                                if (resValue !=null) {
                                    // ImageLoader needs a configuration before displayImage can be
                                    // called; it is set up here with defaults just before the
                                    // first image is shown.
                                    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(WelcomeActivity.this));
                                    ImageLoader.getInstance().displayImage(resValue, app_resource1,displayImageOptions);
                                    // The countdown shows 2 s later; the wait is posted, so
                                    // the screen keeps drawing meanwhile.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            downTimer.start();
                                            app_resource2.setVisibility(View.VISIBLE);
                                            app_resource2.setText(R.string.four_jump);
                                            app_resource2.setClickable(false);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                }else{
                    if (response.msg != null)
                    showToast(response.msg);
                }
            }
        };
    }

    /**
     * 访问网络错误调用
     */
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows a toast; the 5 s message still opens MainActivity.
                Toast.makeText(WelcomeActivity.this,R.string.system_access_error,Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * finish removes the splash, so back from MainActivity does not return here, and onDestroy
     * then clears the handler and the timer.
     */
    public void startAPP(){
        //主界面
        Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
        startActivity(intent);
        //结束自己
        finish();
    }
    @Override
    public void addListeners() {
        // Tapping anywhere in app_re opens MainActivity straight away, and the 5 s message is
        // dropped so that it does not open a second one. onFinish is called directly only to
        // switch the label.
        app_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(0);
                startAPP();
                downTimer.onFinish();
            }
        });
    }
    /**
     * 启动图片倒计时
     */
    private final class DownTimer extends CountDownTimer{

        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 剩余时间
            long m = millisUntilFinished / 1000;
            // Integer division drops the remainder: 1999 ms left gives "1S", and 999 ms gives
            // "0S".
            String time = String.valueOf(m);
            app_resource2.setText(time + "S");
        }

        @Override
        public void onFinish() {
            // The label is made unclickable in the runnable that starts the countdown, and becomes
            // clickable again only when the count ends or the layout is tapped.
            app_resource2.setClickable(true);
            app_resource2.setText(R.string.jump);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        // Leaving the splash (back, or on to MainActivity) drops the 5 s message, the posted
        // countdown and the countdown itself, so nothing opens MainActivity after the user left.
        handler.removeCallbacksAndMessages(null);
        downTimer.cancel();
        super.onDestroy();
    }

}
