/*
 * Shows and edits the signed-in member's profile. On create it reads the member id from the
 * "user_info" preferences and posts it to URLs.OTHER_PERSON through Volley, and the success
 * listener fills the text fields and the two sex radio images from the returned user. Tapping the
 * avatar offers camera or gallery; onActivityResult sends either image through TakePhoto's crop,
 * and the cropped bitmap is written to a file whose path is kept in imagePath. Save sends the
 * fields, plus that file if one exists, through MultiFileUploadUtil on a pool thread. onUploadDone
 * turns the reply into a code for mHandler, which closes the progress dialog and, on success,
 * updates the preferences and finishes.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.UserLoginInfo;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.BitmapHelper;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.FileUtils;
import com.bm.starin.utils.MultiFileUploadUtil;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.TakePhoto;
import com.bm.starin.utils.ThreadPoolManager;
import com.bm.starin.utils.Tools;
import com.bm.starin.views.CircleImageView;
import com.bm.starin.views.CustomDialog;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详细资料
 */
public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener, MultiFileUploadUtil.OnUploadProcessListener {

    /**
     * Store named "user_info": it supplies the member id in init, receives the edited fields in
     * updateSP and receives the new avatar URL in onUploadDone.
     */
    private SharedPreferencesUtil spu;
    private ImageView star_cancel;
    private CircleImageView civ_customization;

    private EditText star_nickname, star_country, star_city, star_address, star_signature;
    private LinearLayout star_select_sex, star_select_area;
    private Button star_save;
    private ImageView star_vip;

    /**
     * Sent as the "sex" parameter: "1" for men and "2" for women. It starts at "1", so a save made
     * before the profile loads sends men. Both onClick and initUserInfoView set it together with
     * the two radio images, so the images and the value stay in step.
     */
    private String sex = "1";

    private ImageView iv_person_detail_sex_select_men, iv_person_detail_sex_select_women;

    /**
     * Created in init. It runs camera capture and cropping, and onActivityResult reads its
     * mCurrentPhotoFile when the camera result returns.
     */
    private TakePhoto mTakePhoto = null;
    /**
     * Request code for the gallery picker. It must differ from the 3021 and 3023 codes that
     * onActivityResult also handles.
     */
    private static final int REQUEST_PICK_IMAGE = 0x2;
    private String userId;

    /**
     * Last user returned by the server. It is set only when the response carries a user.
     */
    private UserLoginInfo detailBean;
    public DialogHelper dialogHelper;
    /**
     * 要上传的图片的路径
     */
    private String imagePath;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        findViews();
        init();
        addListeners();

        // Runs after init because it needs dialogHelper and userId, which init sets.
        requestUserInfo();

    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);

        star_nickname = (EditText) findViewById(R.id.star_nickname);
        star_country = (EditText) findViewById(R.id.star_country);
        star_city = (EditText) findViewById(R.id.star_city);
        star_address = (EditText) findViewById(R.id.star_address);
        star_signature = (EditText) findViewById(R.id.star_signature);

        star_select_sex = (LinearLayout) findViewById(R.id.star_select_sex);
        star_select_area = (LinearLayout) findViewById(R.id.star_select_area);
        star_save = (Button) findViewById(R.id.star_save);
        civ_customization = (CircleImageView) findViewById(R.id.civ_customization);

        star_vip = (ImageView) findViewById(R.id.star_vip);
        iv_person_detail_sex_select_men = (ImageView) findViewById(R.id.iv_person_detail_sex_select_men);
        iv_person_detail_sex_select_women = (ImageView) findViewById(R.id.iv_person_detail_sex_select_women);
    }

    @Override
    public void init() {
        mTakePhoto = new TakePhoto(this, this);
        dialogHelper = new DialogHelper(this);

        spu = new SharedPreferencesUtil(this, "user_info");
        // May be empty when no id was stored. requestUserInfo then leaves memberId out of its
        // request, while updateMember always puts it in.
        userId = spu.getStringByKey("user_info_id");
        // 设置是否默认显示默认头像
        civ_customization.setDefaultImage(true);
        civ_customization.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_select_sex.setOnClickListener(this);
        star_select_area.setOnClickListener(this);
        star_save.setOnClickListener(this);
        civ_customization.setOnClickListener(this);

        iv_person_detail_sex_select_men.setOnClickListener(this);
        iv_person_detail_sex_select_women.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取用户信息
     */
    public void requestUserInfo() {
        // Both the success listener and the error listener stop this dialog, so it closes whatever
        // the outcome.
        dialogHelper.startProgressDialog();
        String url = URLs.OTHER_PERSON;
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("memberId", userId);
        }
        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, UserLoginInfo.class, successListener(), errorListener());
    }

    /**
     * 更新用户信息
     */
    public void updateMember() {
        dialogHelper.startProgressDialog();

        // An identity map compares keys by reference, so the same field name could be added for
        // several files without one replacing another.
        final Map<String, File> files = new IdentityHashMap<String, File>();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", userId);
        params.put("name",star_nickname.getText().toString().trim());
        params.put("sex",sex);
        params.put("city",star_city.getText().toString().trim());
        params.put("country",star_country.getText().toString().trim());
        params.put("address",star_address.getText().toString().trim());
        params.put("signature",star_signature.getText().toString().trim());
        // A headImg part is added only after a cropped avatar has set imagePath. Otherwise the map
        // stays empty and only the text fields are sent.
        if (!Tools.isNull(imagePath)) {
            files.put("headImg", new File(imagePath));
        } else {
            files.clear();
        }
        final String url = URLs.UPDATE_MEMBER;
        // The upload runs on a pool thread, away from the main thread. The field values are read
        // beforehand on the main thread and captured in the final maps.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // MultiFileUploadUtil is reached through getInstance, so the listener is set again
                // right before each upload to route the result back to this screen.
                MultiFileUploadUtil.getInstance().setOnUploadProcessListener(PersonalDetailActivity.this);
                MultiFileUploadUtil.getInstance().upload(url, params, files);
            }
        });
    }

    /**
     * Volley请求成功的Listener
     */
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                dialogHelper.stopProgressDialog();
                // Status "1" means the lookup worked. Other statuses show a toast only for the two
                // known msg values; any other msg shows nothing.
                if (response.status.equals("1")) {
                    initUserInfoView(response);
                } else {
                    if (response.msg.equals("param_error")) {
                        showToast(R.string.param_error);
                    } else if (response.msg.equals("system_access_error")) {
                        showToast(R.string.system_access_error);
                    }
                }
            }
        };
    }

    /**
     * 初始化页面数据
     *
     * @param response
     */
    public void initUserInfoView(BaseData response) {
        // Each field is overwritten only when the server sent a value, so missing values leave the
        // view as it is.
        if (response.data.user != null) {
            detailBean = response.data.user;

            if ("1".equals(detailBean.addV)) {
                star_vip.setVisibility(View.VISIBLE);
            } else {
                star_vip.setVisibility(View.GONE);
            }
            if (!Tools.isNull(detailBean.headImg)) {
                civ_customization.setImageUrl(detailBean.headImg, App.getInstance().mImageLoader);
            }

            if (!Tools.isNull(detailBean.name)) {
                star_nickname.setText(detailBean.name);
            }
            if (!Tools.isNull(detailBean.country)) {
                star_country.setText(detailBean.country);
            }
            if (!Tools.isNull(detailBean.city)) {
                star_city.setText(detailBean.city);
            }
            if (!Tools.isNull(detailBean.address)) {
                star_address.setText(detailBean.address);
            }
            if (!Tools.isNull(detailBean.signature)) {
                star_signature.setText(detailBean.signature);
            }

            // Any sex value other than "1" counts as women. For example, "2" or "0" selects the
            // women image and sets sex to "2". A missing value selects men.
            if (!Tools.isNull(detailBean.sex)) {
                if (detailBean.sex.equals("1")) {
                    iv_person_detail_sex_select_men.setImageResource(R.mipmap.general_singlechoice_selected);
                    iv_person_detail_sex_select_women.setImageResource(R.mipmap.general_singlechoice_ordinary);
                    sex = "1";
                } else {
                    iv_person_detail_sex_select_men.setImageResource(R.mipmap.general_singlechoice_ordinary);
                    iv_person_detail_sex_select_women.setImageResource(R.mipmap.general_singlechoice_selected);
                    sex = "2";
                }
            } else {
                iv_person_detail_sex_select_men.setImageResource(R.mipmap.general_singlechoice_selected);
                iv_person_detail_sex_select_women.setImageResource(R.mipmap.general_singlechoice_ordinary);
                sex = "1";
            }

        }
    }

    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog closes; the fields stay as they are and no
                // message is shown.
                dialogHelper.stopProgressDialog();
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.star_cancel://关闭
                finish();
                break;
            case R.id.star_save://保存
                updateMember();
                break;
            case R.id.civ_customization://自定义头像
                createDialog();
                break;
            case R.id.iv_person_detail_sex_select_men://选择 男
                iv_person_detail_sex_select_men.setImageResource(R.mipmap.general_singlechoice_selected);
                iv_person_detail_sex_select_women.setImageResource(R.mipmap.general_singlechoice_ordinary);
                sex = "1";
                break;
            case R.id.iv_person_detail_sex_select_women://选择 女
                iv_person_detail_sex_select_men.setImageResource(R.mipmap.general_singlechoice_ordinary);
                iv_person_detail_sex_select_women.setImageResource(R.mipmap.general_singlechoice_selected);
                sex = "2";
                break;
        }
    }

    /**
     * 选择拍照还是相册
     * 使用了公用布局
     */
    private void createDialog() {
        // Uses the shared single-choice layout. Touching outside the dialog or pressing back
        // dismisses it without a choice.
        final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style, R.layout.custom_single_choice_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // 拍摄照片
        dialog.findViewById(R.id.tv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera capture starts only when external storage is mounted; otherwise a toast
                // explains why nothing happens. Either way the dialog closes.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mTakePhoto.takeCropPhoto();
                } else {
                    Toast.makeText(PersonalDetailActivity.this, R.string.cannot_photo, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        // 系统相册选择图片
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // The picked image comes back in onActivityResult under REQUEST_PICK_IMAGE.
                startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
                dialog.dismiss();
            }
        });
    }

    @SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        // Cancelled or failed results are ignored, so imagePath and the avatar keep their previous
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3023: // 拍照
                    // The camera result crops the file that TakePhoto recorded for the shot, and
                    // the crop result then arrives under 3021.
                    mTakePhoto.doCropTakePhoto(mTakePhoto.mCurrentPhotoFile);
                    break;
                case 3021:// 取得裁剪后的图片
                    // When the crop returns a bitmap in the "data" extra, it is saved at quality
                    // 100 and its path becomes imagePath for the next save. It is also shown at
                    // once. Without extras, the returned URI is resolved to a path and cropped
                    // again.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.getParcelable("data");
                        if (bitmap != null) {
                            imagePath = BitmapHelper.saveBitmap2file(bitmap,100);
                            civ_customization.setImageBitmap(bitmap);
                        }
                    } else {
                        Uri originalUri = data.getData(); // 获得图片的uri

                        String path = TakePhoto.getKITKATPath(PersonalDetailActivity.this, originalUri);
                        mTakePhoto.doCropTakePhoto(new File(path));
                    }
                    break;
                case REQUEST_PICK_IMAGE:// 直接从相册获取
                    // A gallery pick is resolved to a file path and cropped, so the cropped 3021
                    // result, not the raw pick, is what gets uploaded.
                    handleImage(data.getData());
                    break;
            }
        }
    }

    private void handleImage(Uri selectedImage) {
        String path = TakePhoto.getKITKATPath(PersonalDetailActivity.this, selectedImage);
        mTakePhoto.doCropTakePhoto(new File(path));
    }

    /**
     * 更新保存在SP的数据
     */
    protected void updateSP() {
        // Called only after a successful save, so the cached profile matches what was sent.
        spu.saveString("user_info_name",star_nickname.getText().toString().trim());
        spu.saveString("user_info_signature",star_signature.getText().toString().trim());
        spu.saveString("user_info_sex",sex);
        spu.saveString("user_info_country",star_country.getText().toString().trim());
        spu.saveString("user_info_add",star_address.getText().toString().trim());
        spu.saveString("user_info_city",star_city.getText().toString().trim());
        spu.saveString("user_info_add",star_address.getText().toString().trim());
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The save is over, whatever its result: the screen takes input again.
            dialogHelper.stopProgressDialog();
            switch (msg.what) {
                // Code 0 is a saved profile, 1 is a reply the server refused, and 2 is a failed
                // upload or an unreadable reply.
                case 0:
                    showToast(R.string.save_success);

                    updateSP();

                    // Returns RESULT_OK to a caller that started this screen for a result.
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
    public void onUploadDone(int responseCode, String message) {
        // The upload cache folder is cleared before the reply is read, whatever the outcome.
        clearCachePic();

        // 处理服务器返回的数据
        String status = null;
        try {
            JSONObject json = new JSONObject(message);
            status = json.optString("status");

            Message msg = Message.obtain();
            // Both conditions must hold for success. For example, responseCode 1 with status "0"
            // gives code 1. Any other pair gives code 2, including a missing status, which
            // optString returns as "".
            if (responseCode == 1 && "1".equals(status)) {// 上传成功
                // The answer carries the saved member: its avatar is the one the personal center
                // shows first.
                JSONObject data = json.optJSONObject("data");
                if (data != null && data.optJSONObject("user") != null) {
                    spu.saveString("user_info_headimg", data.getJSONObject("user").optString("headImg"));
                }
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if (responseCode == 1 && "0".equals(status)) {// 上传成功,数据处理失败
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {// 上传失败
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON is a failed save.
            mHandler.sendEmptyMessage(2);
        }
    }

    private void clearCachePic() {
        // Removes the files under "starin/upload/" on external storage.
        FileUtils.getInstance().deleteFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/"));
    }
}
