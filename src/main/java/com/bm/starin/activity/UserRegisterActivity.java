/*
 * Runs the sign-up screen. The device language, read once in init, decides how the user registers:
 * Chinese locales use a mobile number plus an SMS code, and every other language uses an email
 * address typed into the same star_phone field. A register click checks the network and the input,
 * shows a progress dialog and posts the form through HttpVolleyRequest. On status "1"
 * successListener stores the returned member in SharedPreferences and finishes; on any other
 * status it turns the server's msg into a toast. The code button posts the number and starts a 120
 * second DownTimer that relabels the button, and a global layout listener scrolls star_login_ll
 * while the soft keyboard is open.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.PublicDataBean;
import com.bm.starin.bean.UserLoginInfo;
import com.bm.starin.http.HttpConnectionUtil;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;

/**
 * One instance is both the click listener for five views and the layout listener on
 * user_register_rl, so it has to be unregistered from the view tree in onDestroy.
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private ImageView star_cancel;
    private TextView star_login;
    private EditText star_phone;
    private EditText star_code;
    private EditText star_login_password;
    private Button star_for_code;
    private Button star_register;
    private RelativeLayout star_rl;
    private LinearLayout star_ll;
    private LinearLayout star_disclaimer;
    private EditText star_login_invite;
    private ScrollView star_scro;
    private RelativeLayout user_register_rl;
    private LinearLayout star_login_ll;
    /**
     * Pixel offset that star_login_ll is scrolled to while the keyboard is up; onGlobalLayout
     * treats any other scroll value as needing an animation.
     */
    private int scrollHegit = 200;
    private DialogHelper dialogHelper;
    private DownTimer downTimer;
    /**
     * Language code of the default locale, captured once in init and compared by the click
     * handler, checkUserInput and DownTimer.onTick.
     */
    private String language;
    private UserLoginInfo userLoginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before init and addListeners, because both of them use the view
        // fields that findViews fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_login = (TextView) findViewById(R.id.star_login);
        star_phone = (EditText) findViewById(R.id.star_phone);
        star_code = (EditText) findViewById(R.id.star_code);
        star_login_password = (EditText) findViewById(R.id.star_login_password);
        star_for_code = (Button) findViewById(R.id.star_for_code);
        star_register = (Button) findViewById(R.id.star_register);
        star_rl = (RelativeLayout) findViewById(R.id.star_rl);
        star_ll = (LinearLayout) findViewById(R.id.star_ll);
        star_disclaimer = (LinearLayout) findViewById(R.id.star_disclaimer);
        star_login_invite = (EditText) findViewById(R.id.star_login_invite);
        star_scro = (ScrollView) findViewById(R.id.star_scro);
        user_register_rl = (RelativeLayout) findViewById(R.id.user_register_rl);
        star_login_ll = (LinearLayout) findViewById(R.id.star_login_ll);
    }

    @Override
    public void init() {
        // Only the language part of the locale is compared, so for example zh_CN and zh_TW both
        // take the Chinese branch.
        language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            star_phone.setHint(R.string.user_login_text_1);
            star_rl.setVisibility(View.VISIBLE);
            star_ll.setVisibility(View.VISIBLE);
        } else {
            star_phone.setHint(R.string.user_login_text_2);
            // For non-Chinese locales these rows are hidden, and checkUserInput skips the SMS code
            // check to match.
            star_rl.setVisibility(View.GONE);
            star_ll.setVisibility(View.GONE);
        }

        dialogHelper = new DialogHelper(this);
        // Runs for 120000 ms with a tick every 1000 ms, so the label counts down from about 120 to
        // zero before onFinish restores the button.
        downTimer = new DownTimer(120000, 1000);
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_login.setOnClickListener(this);
        star_for_code.setOnClickListener(this);
        star_register.setOnClickListener(this);
        star_disclaimer.setOnClickListener(this);
        // The listener fires on every layout pass of the root view, including each time the
        // keyboard opens or closes.
        user_register_rl.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_login:
                // This screen is not finished here, so pressing back on the login screen returns
                // to registration.
                Intent intent = new Intent(UserRegisterActivity.this, UserLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.star_disclaimer:
                Intent intent1 = new Intent(UserRegisterActivity.this, DisclaimerActivity.class);
                startActivity(intent1);
                break;
            case R.id.star_register:// 点击页面注册按钮
                // The network and input are checked before the dialog is shown, so a failed check
                // never leaves a progress dialog open.
                if (HttpConnectionUtil.CheckInternetConn(UserRegisterActivity.this)) {
                    if (checkUserInput()) {
                        dialogHelper.startProgressDialog();
                        // Chinese locales register by mobile number and SMS code. Every other
                        // language registers by email, using the same star_phone field.
                        if ("zh".equals(language)) {
                            dialogHelper.setDialogMessage("正在注册，请稍候...");
                            requestUserPhoneRegister();
                        } else if ("en".equals(language)) {
                            dialogHelper.setDialogMessage("Registering. Just a moment...");
                            requestUserRegister();
                        } else if ("ja".equals(language)) {
                            dialogHelper.setDialogMessage("登録中ですので、お待ちください。");
                            requestUserRegister();
                        } else if ("ko".equals(language)) {
                            dialogHelper.setDialogMessage("등록중이니 기다려 주십시오....");
                            requestUserRegister();
                        } else {
                            // Languages other than the four listed still register by email, but no
                            // dialog message is set here.
                            requestUserRegister();
                        }
                    }
                } else {
                    showToast(R.string.user_login_text_7);
                }
                break;
            case R.id.star_for_code:// 获取验证码
                // The empty check comes first and the format check second, so each failure shows
                // its own toast.
                if (phoneNullCheck()) {
                    if (Tools.validatePhone(star_phone.getText().toString().trim())) {
                        requestPhoneCode();
                        // The countdown starts as soon as the request is sent, whatever the server
                        // answers later.
                        downTimer.start();
                        // This label stays only until the timer's first onTick replaces it, and
                        // the button stays unclickable until onFinish.
                        star_for_code.setText("120 秒");
                        star_for_code.setClickable(false);
                    } else {
                        showToast(R.string.user_login_text_11);
                    }
                } else {
                    showToast(R.string.user_login_text_6);
                }
                break;
        }
    }

    /**
     * 请求用户手机注册接口
     */
    public void requestUserPhoneRegister() {
        String url = URLs.MOBILE_REGISTER;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", star_phone.getText().toString().trim());
        params.put("code", star_code.getText().toString().trim());
        params.put("password", star_login_password.getText().toString().trim());
        // The invite code is always sent, even when the field is empty.
        params.put("inviteCode", star_login_invite.getText().toString().trim());

        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        // Both register requests share successListener and errorListener, so the response handling
        // below covers mobile and email sign-up alike.
        request.HttpVolleyRequestPost(url, params, BaseData.class, UserLoginInfo.class,
                this.successListener(), this.errorListener());
    }

    /**
     * 请求用户邮箱注册接口
     */
    public void requestUserRegister() {
        String url = URLs.EMAIL_REGISTER;
        HashMap<String, String> params = new HashMap<>();
        // In email mode the address is read from the star_phone field, whose hint init switched.
        params.put("email", star_phone.getText().toString().trim());
        params.put("password", star_login_password.getText().toString().trim());
        params.put("inviteCode", star_login_invite.getText().toString().trim());

        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        request.HttpVolleyRequestPost(url, params, BaseData.class, UserLoginInfo.class,
                this.successListener(), this.errorListener());
    }

    /**
     * 获取手机验证码接口
     */
    public void requestPhoneCode() {
        String url = URLs.GET_CODE;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", star_phone.getText().toString().trim());

        HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(this, false);
        // The code request has its own success listener but shares the error listener with
        // registration.
        request.HttpVolleyRequestPost(url, params, BaseData.class, PublicDataBean.class,
                this.codeSuccessListener(), this.errorListener());
    }

    // 创建请求成功的监听
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData baseData) {
                // The dialog is closed before the status is read, so it goes away on success and
                // on failure alike.
                dialogHelper.stopProgressDialog();
                Log.e("===baseData.tostring===", "onResponse: json = " + new Gson().toJson(baseData));
                // Only the string "1" counts as success.
                if (baseData.status.equals("1")) {
                    saveUserInfoToLocation(baseData, "1");
                    // After the member is stored the activity closes and returns to the previous
                    // screen.
                    finish();
                } else {
                    // msg is matched against fixed server keys; a key not listed here closes the
                    // dialog without showing any message.
                    if (baseData.msg.equals("system_access_error")) {
                        showToast(R.string.system_access_error);
                    } else if (baseData.msg.equals("param_error")) {
                        showToast(R.string.param_error);
                    } else if (baseData.msg.equals("code_errorr")) {
                        showToast(R.string.code_error);
                    } else if (baseData.msg.equals("code_delay")) {
                        showToast(R.string.code_delay);
                    } else if (baseData.msg.equals("code_or_mobile_error")) {
                        showToast(R.string.code_or_mobile_error);
                    } else if (baseData.msg.equals("mobile_exist")) {
                        showToast(R.string.mobile_exist);
                    } else if (baseData.msg.equals("emailExist")) {
                        showToast(R.string.email_exist);
                    } else if (baseData.msg.equals("over_limit")) {
                        showToast(R.string.over_limit);
                    }
                }
            }
        };
    }

    // 创建请求成功的监听
    private Response.Listener<BaseData> codeSuccessListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData baseData) {
                if (baseData.status.equals("1")) {
                } else {
                    if (baseData.msg.equals("param_error")) {
                    }
                }
            }
        };
    }

    // 创建请求失败的监听
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or parse failure only closes the progress dialog.
                dialogHelper.stopProgressDialog();
            }
        };
    }

    /**
     * 将从服务器返回的用户数据存储在本地
     *
     * @param baseData  服务器返回的用户信息
     */
    private void saveUserInfoToLocation(BaseData baseData, String loginType) {
        // If the response, its data or its member is null, nothing is stored, but successListener
        // still finishes the activity.
        if (baseData != null && baseData.data != null && baseData.data.member != null) {
            userLoginInfo = baseData.data.member;
            // Every value goes into the "user_info" preferences file, each under its own
            // user_info_ key.
            SharedPreferencesUtil spf = new SharedPreferencesUtil(this, "user_info");
            spf.saveString("user_info_id", baseData.data.member.id);
            spf.saveString("user_info_name", baseData.data.member.name);
            spf.saveString("user_info_signature", baseData.data.member.signature);
            spf.saveString("user_info_sex", baseData.data.member.sex);
            spf.saveString("user_info_mphone", baseData.data.member.mphone);
            // The member's invite code is stored under the key user_info_code.
            spf.saveString("user_info_code", baseData.data.member.inviteCode);
            spf.saveString("user_info_email", baseData.data.member.email);
            spf.saveString("user_info_country", baseData.data.member.country);
            spf.saveString("user_info_add", baseData.data.member.address);
            spf.saveString("user_info_city", baseData.data.member.city);
            spf.saveString("user_info_headimg", baseData.data.member.headImg);
        }
    }

    /**
     * Checks run in order: account, SMS code (Chinese only), password present, password length.
     * The first failure shows its toast and returns false. For example, "  abc12 " trims to
     * "abc12", whose length of 5 is under 6, so it is rejected.
     */
    private boolean checkUserInput() {
        if (Tools.isNull(star_phone.getText().toString().trim())) {
            showToast(R.string.user_login_text_1);
            return false;
        }
        if ("zh".equals(language)) {
            if (Tools.isNull(star_code.getText().toString().trim())) {
                showToast(R.string.user_login_text_13);
                return false;
            }
        }
        if (Tools.isNull(star_login_password.getText().toString().trim())) {
            showToast(R.string.user_login_text_14);
            return false;
        } else if (star_login_password.getText().toString().trim().length() < 6) {
            showToast(R.string.user_login_text_15);
            return false;
        }
        return true;
    }

    /**
     * 判断输入的账号是否为空
     *
     * @return 账号不为空返回true，否则返回false
     */
    private boolean phoneNullCheck() {
        // The text is trimmed before Tools.isNull sees it, so leading and trailing spaces do not
        // count as input.
        return !Tools.isNull(star_phone.getText().toString().trim());
    }

    private final class DownTimer extends CountDownTimer {

        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 119500 ms shows as 119 and 5999 ms as 5.
            long secondsRemain = millisUntilFinished / 1000;
            String tagerString = String.valueOf(secondsRemain);
            String times = twoLength(tagerString);
            if ("zh".equals(language)) {
                star_for_code.setText(times + " 秒");
            } else {
                star_for_code.setText(times + " S");
            }
        }

        private String twoLength(String str) {
            String tage = str;
            // Single digits get a leading zero, so 5 becomes "05" and 12 stays "12".
            if (tage.length() == 1) {
                tage = "0" + tage;
            }
            return tage;
        }

        @Override
        public void onFinish() {
            // Re-enabling the button here is what lets the user ask for another code after the 120
            // seconds.
            star_for_code.setClickable(true);
            star_for_code.setText(R.string.user_login_text_16);
        }
    }

    private int[] sc;

    @Override
    public void onGlobalLayout() {
        //获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        user_register_rl.getWindowVisibleDisplayFrame(r);
        // The screen position is read only on the first layout pass, when sc is still null.
        if (sc == null) {
            sc = new int[2];
            //获取star_login_ll在屏幕中的位置
            star_login_ll.getLocationOnScreen(sc);
        }
        int screenHeight = user_register_rl.getRootView().getHeight();
        // The visible frame ends above the keyboard. With a root height of 1920 and r.bottom of
        // 1200, softHeight is 720, which reads as keyboard open.
        int softHeight = screenHeight - r.bottom;
        Log.e("===scroll===", "onGlobalLayout: " + screenHeight + ",softHeight=" + softHeight);
        // Differences of 120 px or less count as keyboard closed, so small insets do not move the
        // form.
        if (softHeight > 120) {
            // The scroll position is checked first so the animation is not restarted on every
            // layout pass while the keyboard stays open.
            if (star_login_ll.getScrollY() != scrollHegit) {
                // 如果star_login_ll的滚动位置不等于可以滑动的高度，开始滑动
                scrollToPos(0, scrollHegit);
            }
        } else {
            // This is the reverse case: the keyboard has closed, so the content slides back only
            // if it is still offset.
            if (star_login_ll.getScrollY() != 0) {
                // 滑倒原来的位置
                scrollToPos(scrollHegit, 0);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void scrollToPos(int start, int end) {
        // Animates an integer from start to end over 250 ms; each frame's value becomes the
        // vertical scroll of star_login_ll.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // scrollTo moves the content inside star_login_ll, not the layout itself, and
                // keeps x at 0.
                star_login_ll.scrollTo(0, (Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the view tree from calling back into this activity after it
        // is destroyed.
        user_register_rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
