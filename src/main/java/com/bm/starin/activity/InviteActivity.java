/*
 * Shows the signed-in user's invite code and a QR code image fetched from the server, and lets the
 * user copy the code or share a screenshot of the invite panel. init reads the user id and code
 * from the "user_info" preferences before getQrCode posts that id, so onCreate must keep that
 * order. Tapping tv_invite8 rewrites several labels into a share layout, captures star_ll to a
 * file, and opens a share chooser for that file. It then puts the on-screen labels back. filePath
 * carries the capture's location from saveCurrentImage to the share intent.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.ScreenDiy;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.views.CustomSquareNetworkImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView star_copy;
    private TextView star_invite_count;
    private TextView star_code;
    private ImageView star_cancel;
    private CustomSquareNetworkImageView star_download_two_code;
    /**
     * Set from preferences only when a user id exists. Otherwise it stays null, and the copy
     * action puts that null into the clipboard entry.
     */
    private String code;
    private SharedPreferencesUtil spu;
    private ImageView star_share;
    private String language;
    /**
     * Written by saveCurrentImage and read immediately afterwards to build the share URI.
     */
    private String filePath;
    private LinearLayout star_ll;
    private TextView tv_invite1;
    private TextView tv_invite3;
    private TextView tv_invite4;
    private TextView tv_invite5;
    private TextView tv_invite2;
    private TextView tv_invite6;
    private TextView tv_invite7;
    private Button star_generate;
    private TextView tv_invite8;
    private TextView tv_invite9;
    private TextView tv_invite10;
    private TextView tv_invite11;
    /**
     * Read in init and sent as memberId. It is null or empty when no user is stored, and the
     * request is still sent.
     */
    private String userId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        findViews();
        init();
        addListeners();
        getQrCode();
    }

    @Override
    public void findViews() {
        star_copy = (TextView) findViewById(R.id.star_copy);
        star_invite_count = (TextView) findViewById(R.id.star_invite_count);
        star_code = (TextView) findViewById(R.id.star_code);
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_download_two_code = (CustomSquareNetworkImageView) findViewById(R.id.star_download_two_code);
        star_share = (ImageView) findViewById(R.id.star_share);
        star_ll = (LinearLayout) findViewById(R.id.star_ll);

        tv_invite1 = (TextView) findViewById(R.id.tv_invite1);
        tv_invite2 = (TextView) findViewById(R.id.tv_invite2);
        tv_invite3 = (TextView) findViewById(R.id.tv_invite3);
        tv_invite4 = (TextView) findViewById(R.id.tv_invite4);
        tv_invite5 = (TextView) findViewById(R.id.tv_invite5);
        tv_invite6 = (TextView) findViewById(R.id.tv_invite6);
        tv_invite7 = (TextView) findViewById(R.id.tv_invite7);
        tv_invite8 = (TextView) findViewById(R.id.tv_invite8);
        tv_invite9 = (TextView) findViewById(R.id.tv_invite9);
        tv_invite10 = (TextView) findViewById(R.id.tv_invite10);
        tv_invite11 = (TextView) findViewById(R.id.tv_invite11);

    }

    @Override
    public void init() {
        language = Locale.getDefault().getLanguage();
        // The share icon is hidden, so sharing is only reachable through tv_invite8.
        star_share.setVisibility(View.GONE);
        // A text size of zero draws no visible glyphs for these two labels. The share flow later
        // changes tv_invite6's text but not its size.
        tv_invite2.setTextSize(0);
        tv_invite6.setTextSize(0);

        // Both keys live in the "user_info" preferences file: "user_info_id" for the id and
        // "user_info_code" for the invite code.
        spu = new SharedPreferencesUtil(this, "user_info");
        userId = spu.getStringByKey("user_info_id");
        star_download_two_code.setDefaultImage(true);
        star_download_two_code.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Without a stored id, star_code keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(userId)) {
            code = spu.getStringByKey("user_info_code");
            star_code.setText(code);
        }
    }

    @Override
    public void addListeners() {
        star_copy.setOnClickListener(this);
        star_cancel.setOnClickListener(this);

        tv_invite8.setOnClickListener(this);
    }

    public void getQrCode() {
        String url = URLs.GET_QR_CODE;

        HashMap<String, String> params = new HashMap<String, String>();
        // HashMap accepts a null value, so a missing user id still produces a request.
        params.put("memberId", userId);

        HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<BaseData>(InviteActivity.this, false);
        volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, null, successListener(), errorListener());
    }

    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // Each field is applied only when present. A reply carrying only remainder updates
                // the count and leaves the QR image at its default.
                if ("1".equals(response.status)) {
                    if (response.data.fetQrCodeSrc != null) {
                        star_download_two_code.setImageUrl(response.data.fetQrCodeSrc, App.getInstance().mImageLoader);
                    }
                    if (response.data.remainder != null) {
                        star_invite_count.setText(response.data.remainder);
                    }
                } else {
                    if (response.msg != null) {
                        showToast(response.msg);
                    }
                }
            }
        };
    }

    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        // Request failures are silent, and the QR view keeps its default image.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_cancel:
                // 关闭当前页面
                finish();
                break;
            case R.id.star_copy:
                // 获取系统剪贴板
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                ClipData mClipData = ClipData.newPlainText("Label", code);
                // 把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(mClipData);
                break;
            case R.id.tv_invite8:
                // These label changes and visibility changes happen before the capture, so the
                // saved image shows the share variant, not the on-screen layout.
                tv_invite1.setText(R.string.star_invite_text_11);
                tv_invite3.setText(R.string.star_invite_text_13);
                tv_invite4.setText(R.string.star_invite_text_1);
                tv_invite5.setVisibility(View.GONE);
                star_invite_count.setVisibility(View.GONE);
                star_copy.setVisibility(View.GONE);
                tv_invite6.setText(R.string.star_invite_text_5);
                tv_invite8.setVisibility(View.GONE);
                tv_invite9.setText(R.string.star_invite_text_20);
                tv_invite10.setText(R.string.star_invite_text_21);
                tv_invite11.setVisibility(View.GONE);
                // 截图保存
                saveCurrentImage(star_ll);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(this, "com.bm.starin.fileprovider", new File(filePath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }
                // The chooser runs as a separate activity, so the normal labels are restored right
                // away and are what the user sees on returning. tv_invite11 also gets its text
                // reset here.
                tv_invite1.setText(R.string.star_invite_text_9);
                tv_invite3.setText(R.string.star_invite_text_10);
                tv_invite4.setText(R.string.star_invite_text_2);
                tv_invite5.setVisibility(View.VISIBLE);
                star_invite_count.setVisibility(View.VISIBLE);
                star_copy.setVisibility(View.VISIBLE);
                tv_invite6.setText(R.string.star_invite_text_14);
                tv_invite8.setVisibility(View.VISIBLE);
                tv_invite9.setText(R.string.star_invite_text_16);
                tv_invite10.setText(R.string.star_invite_text_17);
                tv_invite11.setVisibility(View.VISIBLE);
                tv_invite11.setText(R.string.star_invite_text_18);
                break;
            default:
                break;
        }

    }

    private void saveCurrentImage(LinearLayout star_ll) {
        // The path is the same on every call, so each share points at the same file under the
        // external storage DCIM/Camera folder.
        filePath = (Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + "lovely_cats.jpg");

        ScreenDiy.shoot(this, star_ll, new File(filePath));


    }

}
