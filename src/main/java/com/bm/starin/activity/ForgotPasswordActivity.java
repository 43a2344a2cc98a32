/*
 * Resets a forgotten password by phone when the device language is "zh" and by email for every
 * other language. The code button checks that the contact field is filled and well formed, then
 * posts a code request; in the phone flow it also starts a two-minute countdown that locks the
 * button until onFinish unlocks it. Submit checks connectivity and the inputs, shows a progress
 * dialog, and posts the contact, the code and the new password. On status "1" successListener
 * closes the screen, and otherwise it maps the server msg to a toast. The language read in init
 * drives the hint, which requests are sent and the countdown label.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.bm.starin.utils.Tools;

import java.util.HashMap;
import java.util.Locale;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView star_cancel;
	private EditText star_phone, star_code, star_password;
	private Button star_for_code, star_submit;
	private DialogHelper dialogHelper;
	private TextView star_login;
	/**
	 * A single timer instance is created in init and reused for every code request in the phone
	 * flow.
	 */
	private DownTimer downTimer;
	/**
	 * This holds the default locale's language code, read only in init. "zh" selects the phone
	 * flow and any other value selects email.
	 */
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		findViews();
		init();
		addListeners();
	}

	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		star_for_code = (Button) findViewById(R.id.star_for_code);
		star_submit = (Button) findViewById(R.id.star_submit);
		star_phone = (EditText) findViewById(R.id.star_phone);
		star_code = (EditText) findViewById(R.id.star_code);
		star_password = (EditText) findViewById(R.id.star_password);
		star_login = (TextView) findViewById(R.id.star_login);
	}

	public void init() {
		language = Locale.getDefault().getLanguage();
		if ("zh".equals(language)) {
			star_phone.setHint(R.string.user_login_text_1);
		} else {
			star_phone.setHint(R.string.user_login_text_2);
		}
		dialogHelper = new DialogHelper(this);
		// 120000 ms in 1000 ms steps locks the code button for two minutes, with onTick firing
		// about once a second.
		downTimer = new DownTimer(120000, 1000);
	}

	public void addListeners() {
		star_cancel.setOnClickListener(this);
		star_for_code.setOnClickListener(this);
		star_submit.setOnClickListener(this);
		star_login.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.star_cancel:
			finish();
			break;
		case R.id.star_login:
			Intent login = new Intent(this, UserLoginActivity.class);
			startActivity(login);
			break;
		case R.id.star_for_code:
			// phoneNullCheck only rejects an empty field. The format is checked next against the
			// phone or email rule for the current language.
			if (phoneNullCheck()) {
				if ("zh".equals(language)) {
					if (Tools.validatePhone(star_phone.getText().toString().trim())) {
						requestPhoneCode();
						// The countdown starts as soon as the request is queued, not when the
						// reply arrives. The label set below shows until the first tick replaces
						// it.
						downTimer.start();
						star_for_code.setText("120 秒");
						star_for_code.setClickable(false);
					} else {
						showToast(R.string.user_login_text_11);
					}
				} else {
					if (Tools.validateEmail(star_phone.getText().toString().trim())) {
						// The email flow starts no countdown and never disables the button, so the
						// label change is its only visual feedback.
						requestEmailCode();
						star_for_code.setText(R.string.user_login_text_20);
					} else {
						showToast(R.string.user_login_text_12);
					}
				}
			} else {
				showToast(R.string.user_login_text_6);
			}
			break;
		case R.id.star_submit:
			if (HttpConnectionUtil.CheckInternetConn(this)) {
				if (checkUserInput()) {
					// The dialog opened here is closed by successListener or errorListener,
					// whichever reply comes back.
					dialogHelper.startProgressDialog();
					// "zh" resets by phone. Every other language resets by email.
					if ("zh".equals(language)) {
						requestPhonePasswordReset();
					} else if ("en".equals(language)) {
						requestEmailPasswordReset();
					} else if ("ja".equals(language)) {
						requestEmailPasswordReset();
					} else {
						requestEmailPasswordReset();
					}
				}
			} else {
				showToast(R.string.user_login_text_7);
			}
			break;
		}
	}

	public void requestPhoneCode() {
		String url = URLs.GET_CODE;
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", star_phone.getText().toString().trim());
		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		// No inner data class is passed because codeSuccessListener reads only status and msg.
		volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, null, codeSuccessListener(), errorListener());
	}

	public void requestEmailCode() {
		String url = URLs.GET_EMAIL_CODE;
		HashMap<String, String> params = new HashMap<>();
		params.put("email", star_phone.getText().toString().trim());
		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, null, codeSuccessListener(), errorListener());
	}

	public void requestPhonePasswordReset() {
		String url = URLs.FIND_PHONE_PWD;
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", star_phone.getText().toString().trim());
		params.put("code", star_code.getText().toString().trim());
		params.put("newPassword", star_password.getText().toString().trim());
		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		// Although UserLoginInfo is requested as the data class, successListener reads only status
		// and msg.
		volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, UserLoginInfo.class, successListener(),
				errorListener());
	}

	public void requestEmailPasswordReset() {
		String url = URLs.FIND_EMAIL_PWD;
		HashMap<String, String> params = new HashMap<>();
		params.put("email", star_phone.getText().toString().trim());
		params.put("code", star_code.getText().toString().trim());
		params.put("newPassword", star_password.getText().toString().trim());
		HttpVolleyRequest<BaseData> volleyRequest = new HttpVolleyRequest<>(this, false);
		volleyRequest.HttpVolleyRequestPost(url, params, BaseData.class, UserLoginInfo.class, successListener(),
				errorListener());
	}

	/**
	 * Stops the dialog first so that it clears on any reply. Status "1" finishes the activity;
	 * otherwise msg is compared with fixed codes, and an unmatched msg shows nothing.
	 */
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {

			public void onResponse(BaseData response) {
				dialogHelper.stopProgressDialog();
				if (response.status.equals("1")) {
					finish();
				} else if (response.msg.equals("system_access_error")) {
					showToast(R.string.system_access_error);
				} else if (response.msg.equals("param_error")) {
					showToast(R.string.param_error);
				} else if (response.msg.equals("code_errorr")) {
					showToast(R.string.code_error);
				} else if (response.msg.equals("code_delay")) {
					showToast(R.string.code_delay);
				} else if (response.msg.equals("code_or_mobile_error")) {
					showToast(R.string.code_or_mobile_error);
				} else if (response.msg.equals("mobile_exist")) {
					showToast(R.string.mobile_exist);
				} else if (response.msg.equals("emailExist")) {
					showToast(R.string.email_exist);
				}
			}
		};

	}

	/**
	 * Code requests open no progress dialog, so there is none to stop here. Any failure msg other
	 * than "param_error" is silent.
	 */
	private Response.Listener<BaseData> codeSuccessListener() {
		return new Response.Listener<BaseData>() {
			public void onResponse(BaseData response) {
				if (response.status.equals("1")) {
					showToast(R.string.user_login_text_20);
				} else if (response.msg.equals("param_error")) {
					showToast(R.string.param_error);
				}
			}
		};
	}

	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				dialogHelper.stopProgressDialog();
			}
		};
	}

	/**
	 * Fields are checked in order, and the first failure shows its toast and returns false. The
	 * trimmed password must be at least 6 characters, so "abc12" (5) fails and "abc123" passes.
	 * The contact format is not checked again here.
	 */
	private boolean checkUserInput() {
		boolean b = false;

		if (Tools.isNull(star_phone.getText().toString().trim())) {
			showToast(R.string.user_login_text_1);
		} else if (Tools.isNull(star_code.getText().toString().trim())) {
			showToast(R.string.user_login_text_13);
		} else if (Tools.isNull(star_password.getText().toString().trim())) {
			showToast(R.string.user_login_text_14);
		} else if (star_password.getText().toString().trim().length() < 6) {
			showToast(R.string.user_login_text_15);
		} else {
			b = true;
		}
		return b;
	}

	private boolean phoneNullCheck() {
		// The text is trimmed before the check, so surrounding spaces are ignored.
		if (Tools.isNull(star_phone.getText().toString().trim())) {
			return false;
		}
		return true;
	}

	// 内部类实现倒计时
	private final class DownTimer extends CountDownTimer {
		// 构造方法
		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) {// 计时过程中显示
			// Integer division truncates the remaining time: 119999 ms gives 119, and 9500 ms
			// gives 9, which twoLength pads to "09".
			long time = millisUntilFinished / 1000;
			String stime = String.valueOf(time);
			String times = twoLength(stime);
			if ("zh".equals(language)) {
				star_for_code.setText(times + " 秒");
			} else {
				star_for_code.setText(times + " S");
			}
		}

		private String twoLength(String s) {
			// Only single digits get a leading zero; values of two or more digits pass through
			// unchanged.
			if (s.length() == 1) {
				s = "0" + s;
			}
			return s;
		}

		public void onFinish() {// 计时完毕时触发
			// Unlocks the button and restores its default label, which ends the lock set in
			// onClick.
			star_for_code.setClickable(true);
			star_for_code.setText(R.string.user_login_text_16);
		}
	}

}
