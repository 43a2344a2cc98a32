/*
 * Signs a member in. The login button checks connectivity, then that the account and password are
 * filled in, then the account format, and only then posts both to the login URL under a progress
 * dialog. A success reply stores the member's fields in the "user_info" preferences, which other
 * screens read, and closes the screen. A failure reply is turned into a message. The account hint
 * and the format check follow the device language.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.UserLoginInfo;
import com.bm.starin.http.HttpConnectionUtil;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;

import java.util.HashMap;
import java.util.Locale;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener{
    private ImageView star_cancel;
    private TextView star_register,star_forgot;
    private EditText star_login_phone,star_login_password;
    private Button star_login;
    /**
     * Device language code, read once in init. "zh" selects the first hint and skips the email
     * check on login.
     */
    private String language;
    private DialogHelper dialogHelper;
    private UserLoginInfo userLoginInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        star_cancel=(ImageView)findViewById(R.id.star_cancel);
        star_register=(TextView) findViewById(R.id.star_register);
        star_forgot=(TextView)findViewById(R.id.star_forgot);
        star_login_phone=(EditText)findViewById(R.id.star_login_phone);
        star_login_password=(EditText)findViewById(R.id.star_login_password);
        star_login=(Button)findViewById(R.id.star_login);
    }

    @Override
    public void init() {
        language = Locale.getDefault().getLanguage();
        if("zh".equals(language)){
            star_login_phone.setHint(R.string.user_login_text_1);
        }else{
            star_login_phone.setHint(R.string.user_login_text_2);
        }
        dialogHelper = new DialogHelper(UserLoginActivity.this);
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_login.setOnClickListener(this);
        star_register.setOnClickListener(this);
        star_forgot.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_login:
                //验证用户输入的手机号格式是否正确
                if(!HttpConnectionUtil.CheckInternetConn(this)){
                    showToast(R.string.user_login_text_7);
                }else {
                    if(checkUserInputPhoneNull()){
                        if(checkUserInputPasswdNull()){
                            if("zh".equals(language)){//判断当前语言
                                if(Tools.isNull(star_login_phone.getText().toString().trim())){
                                    showToast(R.string.user_login_text_4);
                                }else {
                                    dialogHelper.startProgressDialog();
                                    userLoginRequest();
                                }
                            } else {
                                // Outside "zh", the account must pass Tools.validateEmail. The
                                // progress dialog is started only when a request is really sent,
                                // since only the listeners close it.
                                if(Tools.validateEmail(star_login_phone.getText().toString().trim())){
                                    dialogHelper.startProgressDialog();
                                    userLoginRequest();
                                }else {
                                    showToast(R.string.user_login_text_4);
                                }
                            }
                        }else {
                            showToast(R.string.user_login_text_5);
                        }
                    }else {
                        showToast(R.string.user_login_text_6);
                    }
                }
                break;
            case R.id.star_register:
                Intent intent=new Intent(UserLoginActivity.this,UserRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.star_forgot:
                Intent intent1=new Intent(UserLoginActivity.this,ForgotPasswordActivity.class);
                startActivity(intent1);
                break;
        }
    }
//登录请求
        public void userLoginRequest(){
            String url = URLs.CHECK_LOGIN;
            HashMap<String,String> params = new HashMap<>();
            params.put("account",star_login_phone.getText().toString().trim());
            params.put("password", star_login_password.getText().toString().trim());
            HttpVolleyRequest<BaseData> httpVolley = new HttpVolleyRequest<>(this,false);
            httpVolley.HttpVolleyRequestPost(url, params, BaseData.class, null,
                    successListener(), errorListener());

        }
    private Response.Listener<BaseData> successListener() {
        return new Response.Listener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                // The dialog closes first so that it does not stay up on either branch.
                dialogHelper.stopProgressDialog();
                if(response.status.equals("1")){
                    saveUserInfoToLocation(response);
                    finish();
                }else {
                    if(response.msg!=null){
                        // Known server codes map to localized strings, "Account Freezing" is shown
                        // as the server sent it, and any other message falls back to the
                        // not-activated text. A null message shows nothing.
                        if(response.msg.equals("param_error")){
                            showToast(R.string.param_error);
                        }else if(response.msg.equals("system_access_error")){
                            showToast(R.string.system_access_error);
                        } else if(response.msg.equals("errorMobile")){
                            showToast(R.string.error_account);
                        }else if(response.msg.equals("errorPassword")){
                            showToast(R.string.error_password);
                        }else if(response.msg.equals("Account Freezing")){
                            showToast(response.msg);
                        }else {
                            showToast(R.string.error_activated);
                        }
                    }
                }
            }
        };
    }
    @SuppressLint("ShowToast")
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog. No message is shown, and the screen
                // stays open for another try.
                dialogHelper.stopProgressDialog();
            }
        };
    }
// 保存用户信息
    private void saveUserInfoToLocation(BaseData response) {
        userLoginInfo=response.data.member;
        SharedPreferencesUtil spf = new SharedPreferencesUtil(this, "user_info");
        spf.saveString("user_info_id", response.data.member.id);
        spf.saveString("user_info_name", response.data.member.name);
        spf.saveString("user_info_signature", response.data.member.signature);
        spf.saveString("user_info_sex", response.data.member.sex);
        spf.saveString("user_info_mphone", response.data.member.mphone);
        spf.saveString("user_info_code", response.data.member.inviteCode);
        spf.saveString("user_info_email", response.data.member.email);
        spf.saveString("user_info_country", response.data.member.country);
        spf.saveString("user_info_city", response.data.member.city);
        spf.saveString("user_info_add", response.data.member.address);
        spf.saveString("user_info_headimg", response.data.member.headImg);
        finish();
    }

    /**
     * Returns true when Tools.isNull does not reject the trimmed account, meaning there is input
     * to go on with. False leads to the user_login_text_6 message.
     */
    public boolean  checkUserInputPhoneNull(){
        if (Tools.isNull(star_login_phone.getText().toString().trim())) {
            return false;
        }
        return true;
    }
    /**
     * Same check for the trimmed password. False leads to the user_login_text_5 message.
     */
    public boolean  checkUserInputPasswdNull(){
        if (Tools.isNull(star_login_password.getText().toString().trim())) {
            return false;
        }
        return true;
    }

}
