/*
 * Runs the user's profile screen, showing avatar, name, background, country, badge and points. It
 * fills these first from the "user_info" preferences and then from a member request, which is sent
 * only when a user id is stored. Menu taps open other screens, or the login screen when no user id
 * is stored. Tapping the background offers camera or gallery. Either choice is cropped and
 * returned to onActivityResult, where the bitmap is saved to imagePath, shown and uploaded on a
 * pooled thread. The upload callback reports through mHandler, which shows a toast and, on
 * success, finishes with RESULT_OK.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.UserLoginInfo;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.BitmapHelper;
import com.bm.starin.utils.FileUtils;
import com.bm.starin.utils.MultiFileUploadUtil;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.TakePhoto;
import com.bm.starin.utils.ThreadPoolManager;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomDialog;
import com.bm.starin.views.CustomSelfFitNetworkImageView;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页
 * 
 */
public class UsersActivity extends BaseActivity implements View.OnClickListener,
        MultiFileUploadUtil.OnUploadProcessListener {

    private CircleImageView civ_customization;
    private CustomSelfFitNetworkImageView details_iv;
    private TextView user_name, star_follow_count, star_collection, star_publish, star_like, star_comment,
            star_invitation, star_exchange_integral, star_setting, star_country, star_integrals, star_integral_count;
    private ImageView star_homepage, star_published, star_vip, star_person, star_wallet, star_news, iv_integral;
    private RelativeLayout star_bg;
    private LinearLayout star_name_ll;
    
    /**
     * Request code for the gallery pick. onActivityResult checks it alongside the literal codes
     * 3021 and 3023 that come back from the crop and camera flows.
     */
    private static final int REQUEST_PICK_IMAGE = 0x02;
    /**
     * Rebuilt on every init call, which onResume also triggers.
     */
    private TakePhoto mTakePhoto = null;
    private SharedPreferencesUtil spu;
    /**
     * Read from preferences in init. An empty or null value means no one is signed in, and
     * onClick, getMember and upLoadImage all branch on that.
     */
    private String userId;
    /**
     * Path of the saved cropped bitmap, set in onActivityResult just before upLoadImage reads it.
     */
    private String imagePath;
    /**
     * Points value from the last successful member response. It stays null until one arrives, and
     * it is passed as-is to the points exchange screen.
     */
    private String integral;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * upload results posted from onUploadDone are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // what 0 means the upload succeeded, so it shows a toast, sets RESULT_OK and closes the
        // screen. what 1 (server status "0") and what 2 (any other failure) both show only the
        // request error toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(R.string.save_success);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    showToast(R.string.request_error);
                    break;
                case 2:
                    showToast(R.string.request_error);
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        // findViews must run before init, because init writes the stored avatar and name straight
        // into the views it looks up.
        findViews();
        init();
        addListeners();
        
        if(!TextUtils.isEmpty(userId)) {
            getMember();
        }
    }
    @Override
    public void findViews() {
        civ_customization = (CircleImageView) findViewById(R.id.civ_customization);
        user_name = (TextView) findViewById(R.id.user_name);
        star_follow_count = (TextView) findViewById(R.id.star_follow_count);
        star_collection = (TextView) findViewById(R.id.star_collection);
        star_publish = (TextView) findViewById(R.id.star_publish);
        star_like = (TextView) findViewById(R.id.star_like);
        star_comment = (TextView) findViewById(R.id.star_comment);
        star_invitation = (TextView) findViewById(R.id.star_invitation);
        star_exchange_integral = (TextView) findViewById(R.id.star_exchange_integral);
        star_setting = (TextView) findViewById(R.id.star_setting);
        star_homepage = (ImageView) findViewById(R.id.star_homepage);
        star_published = (ImageView) findViewById(R.id.star_published);
        star_vip = (ImageView) findViewById(R.id.star_vip);
        star_person = (ImageView) findViewById(R.id.star_person);
        star_country = (TextView) findViewById(R.id.star_country);
        star_integrals = (TextView) findViewById(R.id.star_integrals);
        star_bg = (RelativeLayout) findViewById(R.id.star_bg);
        details_iv = (CustomSelfFitNetworkImageView) findViewById(R.id.details_iv);
        star_wallet = (ImageView) findViewById(R.id.star_wallet);
        star_news = (ImageView) findViewById(R.id.star_news);
        star_name_ll = (LinearLayout)findViewById(R.id.star_name_ll);
        iv_integral = (ImageView)findViewById(R.id.iv_integral);
    }

    @Override
    public void init() {
        // All stored profile values come from the "user_info" preference file, using the keys
        // user_info_id, user_info_headimg and user_info_name.
        spu = new SharedPreferencesUtil(UsersActivity.this, "user_info");
        userId = spu.getStringByKey("user_info_id");
        mTakePhoto = new TakePhoto(this, this);

        // Enables the default image on both image views and crops them to fill, before any URL or
        // resource is set below.
        civ_customization.setDefaultImage(true);
        civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);
        details_iv.setDefaultImage(true);
        details_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        // A signed-in user gets the stored avatar URL, or the app icon when none is stored. A
        // signed-out user gets the app icon and a hint string in place of a name.
        if(!TextUtils.isEmpty(userId)) {
            if(!TextUtils.isEmpty(spu.getStringByKey("user_info_headimg"))) {
                civ_customization.setImageUrl(spu.getStringByKey("user_info_headimg"), App.getInstance().mImageLoader);
            } else {
                civ_customization.setImageResource(R.mipmap.app_icon);
            }
            if(!TextUtils.isEmpty(spu.getStringByKey("user_info_name"))) {
                user_name.setText(spu.getStringByKey("user_info_name"));
            }else {
                // Clears the name explicitly, so text from an earlier call is not left behind when
                // init runs again on resume.
                user_name.setText("");
            }
        } else {
            civ_customization.setImageResource(R.mipmap.app_icon);
            user_name.setText(R.string.personal_center_hint12);
        }
    }

    @Override
    public void addListeners() {
        // star_homepage and star_published are registered here, but onClick has no case for their
        // ids, so taps on them reach the default branch.
        civ_customization.setOnClickListener(this);
        star_collection.setOnClickListener(this);
        star_publish.setOnClickListener(this);
        star_like.setOnClickListener(this);
        star_comment.setOnClickListener(this);
        star_invitation.setOnClickListener(this);
        star_exchange_integral.setOnClickListener(this);
        star_setting.setOnClickListener(this);
        star_homepage.setOnClickListener(this);
        star_published.setOnClickListener(this);
        star_bg.setOnClickListener(this);
        star_wallet.setOnClickListener(this);
        star_news.setOnClickListener(this);
        star_name_ll.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading preferences on each resume picks up a user id or profile values stored while
        // another screen was in front, and the member request then refreshes the views from the
        // server.
        init();
        if(!TextUtils.isEmpty(userId)) {
            getMember();
        }
    }
    
    /**
     * 上传图片
     */
    public void upLoadImage() {
        String url = URLs.UPLOAD_IMAGE;
        // IdentityHashMap compares keys by reference, so equal key strings would stay separate
        // entries. Here at most one "image" entry is added.
        Map<String, File> files = new IdentityHashMap<String, File>();
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("memberId", userId);
        }
        // Without a saved image path the file map is left empty, and the upload still runs with
        // only the memberId parameter.
        if (!Tools.isNull(imagePath)) {
            files.put("image", new File(imagePath));
        } else {
            files.clear();
        }
        // The upload runs on a pooled thread. The listener is set on the shared uploader just
        // before the call, so that upload's completion reaches onUploadDone in this activity.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                MultiFileUploadUtil.getInstance().setOnUploadProcessListener(UsersActivity.this);
                MultiFileUploadUtil.getInstance().upload(url, params, files);
            }
        });
    }

    /**
     * Posts memberId to the member endpoint. The response is parsed as BaseData, with
     * UserLoginInfo given as the class of its data part, and the reply is handled by
     * successListener or errorListener.
     */
    private void getMember() {
        String url = URLs.OTHER_PERSON;
        HashMap<String, String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(userId)) {
            params.put("memberId", userId);
        }
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(UsersActivity.this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, UserLoginInfo.class, successListener(), errorListener());
    }
    
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // Views change only when status is "1". Any other status shows the server's msg as
                // a long toast, but only if msg is non-null.
                if ("1".equals(response.status)) {
                    // A successful reply with no user object leaves every view and the integral
                    // field unchanged.
                    if(response.data.user != null) {
                        if(!TextUtils.isEmpty(response.data.user.headImg)) {
                            civ_customization.setImageUrl(response.data.user.headImg, App.getInstance().mImageLoader);
                        }else {
                            civ_customization.setImageResource(R.mipmap.app_icon);
                        }
                        if(!TextUtils.isEmpty(response.data.user.name)) {
                            user_name.setText(response.data.user.name);
                        }else {
                            user_name.setText("");
                        }
                        if(!TextUtils.isEmpty(response.data.user.backgroundImage)) {
                            details_iv.setImageUrl(response.data.user.backgroundImage, App.getInstance().mImageLoader);
                        } else {
                            // With no background URL, the bundled image is set as the view's
                            // background rather than its image content.
                            details_iv.setBackgroundResource(R.mipmap.personal_bg);
                        }
                        
                        if(!TextUtils.isEmpty(response.data.user.country)) {
                            star_country.setText(response.data.user.country);
                        }else {
                            star_country.setText("");
                        }
                        // The badge shows only when addV is exactly "1". Any other value,
                        // including null, hides it with GONE, so it takes no layout space.
                        if("1".equals(response.data.user.addV)) {
                            star_vip.setVisibility(View.VISIBLE);
                        } else {
                            star_vip.setVisibility(View.GONE);
                        }
                        // The points icon is shown only after a successful reply with a user. The
                        // same points string is displayed and kept in integral for the exchange
                        // screen.
                        iv_integral.setVisibility(View.VISIBLE);
                        star_integrals.setText(response.data.user.integral);
                        integral = response.data.user.integral;
                    }
                } else {
                    if (response.msg != null) {
                        Toast.makeText(UsersActivity.this, response.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError responseError) {
                // Every network or parse error from the member request shows the same toast and
                // leaves the views as they were.
                showToast(R.string.request_error);
            }
        };
    }
    
    /**
     * Every case except star_bg checks userId first. Signed-out users are sent to
     * UserLoginActivity without the slide animation, and the intended screen is not opened.
     */
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.star_collection://我的收藏
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(UsersActivity.this, AllCardActivity.class);
                    // The list screen gets a pair of extras in which type is which minus one, as a
                    // string. For example, favourites send which 1 and type "0", and comments send
                    // which 4 and type "3".
                    intent.putExtra("which", 1);//1.收藏，2.发布，3.点赞，4.评论
                    intent.putExtra("type", "0");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_like://我赞过的
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(UsersActivity.this, AllCardActivity.class);
                    intent.putExtra("which", 3);//1.收藏，2.发布，3.点赞，4.评论
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_comment://我评论过的
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(UsersActivity.this, AllCardActivity.class);
                    intent.putExtra("which", 4);//1.收藏，2.发布，3.点赞，4.评论
                    intent.putExtra("type", "3");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_wallet://我的钱包
                if(!TextUtils.isEmpty(userId)) {
                    Intent walletIntent = new Intent(UsersActivity.this, WalletActivity.class);
                    startActivity(walletIntent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_publish://我发表的
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(UsersActivity.this, AllCardActivity.class);
                    intent.putExtra("which", 2);//1.收藏，2.发布，3.点赞，4.评论
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_news://消息
                if(!TextUtils.isEmpty(userId)) {
                    Intent newsIntent = new Intent(UsersActivity.this, NewsActivity.class);
                    startActivity(newsIntent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.civ_customization://个人信息详情
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent2 = new Intent(UsersActivity.this, PersonalDetailActivity.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                }else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_bg://背景图片
                // Changing the background has no sign-in check, so the picker dialog opens even
                // with an empty userId.
                createDialog();
                break;
            case R.id.star_name_ll://个人中心点击进入个人信息详情
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent2 = new Intent(UsersActivity.this, PersonalDetailActivity.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                }else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_exchange_integral://积分兑换
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(UsersActivity.this, ExchangeIntegralActivity.class);
                    // Passes the last points value received. If the member request has not yet
                    // succeeded, this extra is null.
                    intent.putExtra("integral", integral);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_invitation://邀请好友
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(UsersActivity.this, InviteActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.star_setting://设置
                if(!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(UsersActivity.this, SettingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                } else {
                    Intent intent2 = new Intent(UsersActivity.this, UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            // Ids without a case here, such as star_homepage and star_published, do nothing.
            default:
                break;
        }
    }
    
    private void createDialog() {
        // Builds a single-choice dialog with two options. It can be dismissed by tapping outside
        // or pressing back, and each option dismisses it after acting.
        final CustomDialog dialog = new CustomDialog(UsersActivity.this, R.style.custom_dialog_style,
                R.layout.custom_single_choice_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        
        dialog.findViewById(R.id.tv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera option opens only when external storage is mounted. Otherwise the
                // user just sees a toast, and the dialog still closes.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mTakePhoto.takeCropPhoto();
                } else {
                    Toast.makeText(UsersActivity.this, R.string.cannot_photo, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // The gallery result comes back to onActivityResult under REQUEST_PICK_IMAGE,
                // which starts the crop.
                startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
                dialog.dismiss();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(UsersActivity.this,"onActivityResult",Toast.LENGTH_SHORT).show();
        // Results that are not RESULT_OK, such as a cancelled pick, crop or capture, are ignored.
        if (resultCode == RESULT_OK) {
            Log.e("======", "onActivityResult: "+resultCode);
            switch (requestCode) {
                case 3021:// 显示截取的图片信息的 Bitmap
                    Toast.makeText(UsersActivity.this,"case 1",Toast.LENGTH_SHORT).show();
                    // The crop result normally carries the bitmap under the "data" extra. The flow
                    // then ends here: save to a file, show it in details_iv, then upload.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");// get the cropped bitmap
                        if (bitmap != null) {
                            imagePath = BitmapHelper.saveBitmap2file(bitmap, 100);
                            Toast.makeText(UsersActivity.this,"加载图片",Toast.LENGTH_SHORT).show();
                            details_iv.setImageBitmap(bitmap);
                            upLoadImage();//上传图片
                        }else {
                            Toast.makeText(UsersActivity.this,"bitmap=空",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // With no extras, the intent's Uri is resolved to a file path and sent
                        // through cropping again, so the bitmap should arrive in a later call.
                        Uri originalUri = data.getData(); 
                        // 获得图片的绝对路径
                        String path =  TakePhoto.getKITKATPath(this,originalUri);
                        mTakePhoto.cropTakePhoto(new File(path));
                    }
                    break;
                    
                case REQUEST_PICK_IMAGE:
                    Toast.makeText(UsersActivity.this,"case 2",Toast.LENGTH_SHORT).show();
                    // The picked image's Uri is turned into a path and cropped, and the crop then
                    // returns here under 3021.
                    handleImage(data.getData());
                    break;
                case 3023:
                    Toast.makeText(UsersActivity.this,"case 3",Toast.LENGTH_SHORT).show();
                    // The camera wrote the photo to mCurrentPhotoFile; data is usually null here.
                    mTakePhoto.cropTakePhoto(mTakePhoto.mCurrentPhotoFile);
                    break;
                default:
                    break;
            }            

        }
    }

    /**
     * Resolves the Uri to a file path with TakePhoto.getKITKATPath, then starts the crop on that
     * file.
     */
    private void handleImage(Uri selectedImage) {
        String path = TakePhoto.getKITKATPath(this,selectedImage);
        mTakePhoto.cropTakePhoto(new File(path));
    }

    /**
     * Upload result callback from MultiFileUploadUtil. The cache folder is cleared before the
     * reply is parsed, so it is emptied on success and on failure alike. UI work is passed to
     * mHandler instead of being done here. A message that is not valid JSON counts as a failure
     * (what 2).
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        clearCachePic();
        try {
            String status = new JSONObject(message).optString("status");
            Message msg = Message.obtain();
            // Both conditions must hold: responseCode 1 with status "1" gives what 0. For example,
            // responseCode 1 with {"status":"0"} gives what 1, and responseCode 0 with status "1"
            // gives what 2.
            if (responseCode == 1 && "1".equals(status)) {
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if(responseCode == 1 && "0".equals(status)){
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(2);
        }
    }

    private void clearCachePic() {
        // Passes the starin/upload folder under external storage to FileUtils.deleteFiles.
        // onUploadDone calls this first on every result.
        FileUtils.getInstance().deleteFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/"));
    }
    
}
