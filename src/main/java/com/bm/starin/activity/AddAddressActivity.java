/*
 * Shows a five-field address form that is prefilled with the member's default address and saved
 * back to the server. onCreate binds views, loads the member id from the "user_info" preferences,
 * wires the cancel and save buttons, then fetches the default address by POST. Save validates that
 * every field is non-empty before posting them all. Each request starts the progress dialog, and
 * the success and error listeners stop it; a successful save shows a toast and closes the
 * activity.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.bean.DefaultAddressBean;
import com.bm.starin.http.HttpVolleyRequest;
import com.bm.starin.utils.DialogHelper;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.bm.starin.utils.Tools;

import java.util.HashMap;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	private ImageView star_cancel;

	private EditText star_nickname, star_country, star_city, star_address, star_phone;

	private Button star_save;

	private String userId;

	public DialogHelper dialogHelper;

	private SharedPreferencesUtil spu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// The order matters: init must run before getAddress, which uses dialogHelper and userId,
		// and findViews before addListeners, which attaches to the found views.
		findViews();
		init();
		addListeners();
		getAddress();
	}

	@Override
	public void findViews() {
		star_cancel = (ImageView) findViewById(R.id.star_cancel);
		star_save = (Button) findViewById(R.id.star_save);
		star_nickname = (EditText) findViewById(R.id.star_nickname);
		star_country = (EditText) findViewById(R.id.star_country);
		star_city = (EditText) findViewById(R.id.star_city);
		star_address = (EditText) findViewById(R.id.star_address);
		star_phone = (EditText) findViewById(R.id.star_phone);


	}

	@Override
	public void init() {
		dialogHelper = new DialogHelper(this);
		spu = new SharedPreferencesUtil(this, "user_info");
		// getAddress omits memberId when this is empty, but addAddress sends it as read.
		userId = spu.getStringByKey("user_info_id");
	}

	@Override
	public void addListeners() {
		star_cancel.setOnClickListener(this);
		star_save.setOnClickListener(this);

	}

	public void addAddress() {
		dialogHelper.startProgressDialog();
		String requestUrl = URLs.ADD_ADDRESS;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", userId);
		params.put("address", star_address.getText().toString().trim());
		params.put("city", star_city.getText().toString().trim());
		params.put("country", star_country.getText().toString().trim());
		params.put("receiver", star_nickname.getText().toString().trim());
		params.put("mobile", star_phone.getText().toString().trim());
		HttpVolleyRequest<BaseData> requestData = new HttpVolleyRequest<BaseData>(this, false);
		// No data class is passed, unlike getAddress, because only the status and msg of the save
		// reply are read.
		requestData.HttpVolleyRequestPost(requestUrl, params, BaseData.class, null, successListener1(), errorListener());
	}

	public void getAddress() {
		dialogHelper.startProgressDialog();
		String requestUrl = URLs.GET_ADDRESS;
		HashMap<String, String> params = new HashMap<String, String>();
		// With no stored id the request is still sent, just without a memberId.
		if (!TextUtils.isEmpty(userId)) {
			params.put("memberId", userId);
		}
		HttpVolleyRequest<BaseData> requestData = new HttpVolleyRequest<BaseData>(this, false);
		requestData.HttpVolleyRequestPost(requestUrl, params, BaseData.class, DefaultAddressBean.class,
				successListener(), errorListener());
	}

	/** 加载默认地址并填入输入框 */
	private Response.Listener<BaseData> successListener() {
		return new Response.Listener<BaseData>() {
			public void onResponse(BaseData response) {
				dialogHelper.stopProgressDialog();

				// Status "1" means success; other replies toast only for the two known msg codes,
				// and any other msg is ignored silently.
				if (response.status.equals("1")) {
					// The form is filled only when a default address exists; otherwise the fields
					// stay blank for new input.
					if (response.data.defaultAddress != null) {
						star_country.setText(response.data.defaultAddress.country);
						star_address.setText(response.data.defaultAddress.address);
						star_city.setText(response.data.defaultAddress.city);
						star_phone.setText(response.data.defaultAddress.mobile);
						star_nickname.setText(response.data.defaultAddress.receiver);
					}
				} else if (response.msg.equals("param_error")) {
					showToast(R.string.param_error);
				} else if (response.msg.equals("system_access_error")) {
					showToast(R.string.system_access_error);
				}
			}
		};
	}

	/** 保存地址的结果处理 */
	private Response.Listener<BaseData> successListener1() {
		return new Response.Listener<BaseData>() {
			public void onResponse(BaseData response) {
				dialogHelper.stopProgressDialog();

				if (response.status.equals("1")) {// 返回码
					showToast(R.string.save_success);
					// Closing after a successful save returns the user to the previous screen.
					finish();
				} else if (response.msg.equals("param_error")) {
					showToast(R.string.param_error);
				} else if (response.msg.equals("system_access_error")) {
					showToast(R.string.system_access_error);
				}
			}
		};
	}

	@SuppressLint("ShowToast")
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures only dismiss the dialog; no message is shown.
				dialogHelper.stopProgressDialog();
			}
		};
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.star_cancel:
			finish();
			break;
		case R.id.star_save:
			// The save request is sent only when every field passes validation.
			if (checkUserInput()) {
				addAddress();
			}
			break;
		default:
			break;
		}

	}

	private boolean checkUserInput() {
		boolean isPass = false;
		// Fields are checked in order: nickname, country, address, city, phone. The first empty
		// one shows the shared details_error toast and ends the check, so a filled nickname with a
		// blank country gives one toast and returns false.
		if (Tools.isNull(star_nickname.getText().toString().trim())) {
			showToast(R.string.details_error);
		} else if (Tools.isNull(star_country.getText().toString().trim())) {
			showToast(R.string.details_error);
		} else if (Tools.isNull(star_address.getText().toString().trim())) {
			showToast(R.string.details_error);
		} else if (Tools.isNull(star_city.getText().toString().trim())) {
			showToast(R.string.details_error);
		} else if (Tools.isNull(star_phone.getText().toString().trim())) {
			showToast(R.string.details_error);
		} else {
			isPass = true;
		}
		return isPass;
	}

}
