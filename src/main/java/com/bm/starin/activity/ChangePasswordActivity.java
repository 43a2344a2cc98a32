/*
 * Lets the signed-in member change their password: the star_login_phone field is sent as the old
 * password and star_login_password as the new one. A click on star_login checks connectivity and
 * that both fields are filled, starts a progress dialog and posts them with the member id from the
 * "user_info" preferences. Both reply listeners stop that dialog. Success closes the screen, a
 * refusal maps the server's msg to a toast, and a network error shows nothing.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.http.HttpConnectionUtil;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;

import java.util.HashMap;
import java.util.Locale;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView star_cancel;
	private EditText star_login_phone, star_login_password;
	private Button star_login;


	private DialogHelper dialogHelper;
	private SharedPreferencesUtil spu;
	/**
	 * Replaced in init by the stored member id and sent as the id parameter.
	 */
	private String userId="";
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		findViews();
		init();
		addListeners();
	}

	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		star_login_phone = (EditText) findViewById(R.id.star_login_phone);
		star_login_password = (EditText) findViewById(R.id.star_login_password);
		star_login = (Button) findViewById(R.id.star_login);
	}

	public void init() {
		language = Locale.getDefault().getLanguage();
		dialogHelper = new DialogHelper(this);
		spu = new SharedPreferencesUtil(this, "user_info");
		userId = spu.getStringByKey("user_info_id");
	}

	public void addListeners() {
		star_cancel.setOnClickListener(this);
		star_login.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.star_cancel:
				finish();
				break;
			case R.id.star_login:
				// 修改密码请求
				if (HttpConnectionUtil.CheckInternetConn(this)) {
					if (checkUserInputPasswdNull()) {
						// The progress dialog starts only once both checks pass, so each start is
						// matched by a stop in one of the two listeners.
						dialogHelper.startProgressDialog();
						changePasswordRequest();
					} else {
						showToast(R.string.user_login_text_5);
					}
				} else {
					showToast(R.string.user_login_text_7);
				}
				break;
		}
	}

	/**
	 * 修改密码
	 */
	public void changePasswordRequest() {
		String urls = URLs.CHANGE_PASSWORD;
		HashMap<String, String> params = new HashMap<>();
		params.put("id", userId);
		// Both values are trimmed, so spaces at either end of a password are not sent.
		params.put("oldPsd", star_login_phone.getText().toString().trim());
		params.put("newPsd", star_login_password.getText().toString().trim());

		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<BaseData>(
				this, false);
		volleyRequest.HttpVolleyRequestPost(urls, params, BaseData.class,
				null, successListener(), errorListener());
	}

	/**
	 * http请求回调成功监听
	 */
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {

			@Override
			public void onResponse(BaseData cb) {
				// Stopped before branching so the dialog closes whatever the status.
				dialogHelper.stopProgressDialog();
				if (cb.status.equals("1")) {
					finish();
				} else {
					if (cb.msg != null) {
						// Both "oldPsd _error" and "errorPassword" show error_password, "Account
						// Freezing" shows the server text itself, and any other message shows
						// error_activated; a null msg shows no toast.
						if (cb.msg.equals("param_error")) {
							showToast(R.string.param_error);
						} else if (cb.msg.equals("system_access_error")) {
							showToast( R.string.system_access_error);
						} else if (cb.msg.equals("oldPsd _error")) {
							showToast(R.string.error_password);
						} else if (cb.msg.equals("errorPassword")) {
							showToast(R.string.error_password);
						} else if (cb.msg.equals("Account Freezing")) {
							showToast( cb.msg);
						} else {
							showToast(R.string.error_activated);
						}

					}
				}
			}
		};
	}

	/**
	 * http请求回调失败监听
	 */
	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the dialog is stopped; the inputs stay filled so the user can tap again.
				dialogHelper.stopProgressDialog();
			}
		};
	}

	/**
	 * 验证用户是否输入了旧密码和新密码
	 *
	 * @return 两者都不为空时返回 true
	 */
	public boolean checkUserInputPasswdNull() {
		// Checks the same trimmed text that changePasswordRequest sends; if either field is empty
		// it returns false.
		if (Tools.isNull(star_login_password.getText().toString()
				.trim())
				|| Tools.isNull(star_login_phone
				.getText().toString().trim())) {
			return false;
		} else {
			return true;
		}
	}
}
