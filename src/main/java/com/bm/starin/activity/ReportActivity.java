/*
 * Sends a report about an item. The item's type and id come from the starting intent, the member
 * id comes from the "user_info" preferences, and the text is typed by the user. Submitting blank
 * text shows a hint instead of sending. Otherwise the four values are posted with OkHttpUtils to
 * URLs.STAR_REPORT. A reply with status "1" shows a confirmation and clears the text, and a
 * network error shows a retry toast.
 */
package com.bm.starin.activity;

import com.bm.starin.utils.constant.URLs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.starin.R;
import com.bm.starin.bean.BaseData;
import com.bm.starin.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView star_cancel;
    private EditText star_content;
    private Button star_upload;

    private SharedPreferencesUtil spu;
    private String memberId;

    /**
     * Read from intent extras in init. When an extra is absent the value stays null and is posted
     * as null.
     */
    private String type, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        findViews();
        init();
        addListeners();

    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_content = (EditText) findViewById(R.id.star_content);
        star_upload = (Button) findViewById(R.id.star_upload);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            id = intent.getStringExtra("id");
        }


        spu = new SharedPreferencesUtil(this, "user_info");
        // May be empty when no id was stored; it is sent unchanged as memberId.
        memberId = spu.getStringByKey("user_info_id");

    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_upload.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_upload:
                // Text is trimmed before the check, so input of only spaces counts as empty and is
                // not sent.
                if (!TextUtils.isEmpty(star_content.getText().toString().trim())) {
                    upLoad();
                } else {
                    Toast.makeText(this, R.string.star_report_toast1, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 提交
     */
    private void upLoad() {
        String url = URLs.STAR_REPORT;
        Map<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        map.put("content", star_content.getText().toString().trim());
        map.put("type", type);
        map.put("id", id);

        // The callback answers one post. It shows a toast on a network error and parses the body
        // on a response.
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ReportActivity.this, R.string.star_report_restart, Toast.LENGTH_SHORT).show();
                Log.e("===json===", "onError: e=" + e);
            }

            @Override
            public void onResponse(String response) {
                Log.e("===json===", "onResponse: response=" + response);
                Gson gson = new Gson();
                // An empty body is ignored. A parsed status other than "1" gives the user no
                // feedback.
                if (response != null && !TextUtils.isEmpty(response)) {
                    BaseData baseData = gson.fromJson(response, BaseData.class);
                    if (baseData.status.equals("1")) {
                        Toast.makeText(ReportActivity.this, R.string.star_report_reportok, Toast.LENGTH_SHORT).show();
                        // Clearing the text means a second tap on submit needs new input before
                        // anything is sent again.
                        star_content.setText("");
                    }
                }
            }
        });
    }

}
