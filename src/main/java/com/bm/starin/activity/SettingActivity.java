/*
 * Shows the settings layout and routes its three taps: onCreate inflates the layout, then runs
 * findViews, init and addListeners in that order. The activity itself is the one click listener
 * and picks the action by the tapped view's id. Cancel finishes the screen, and the other two open
 * a new screen over it, so going back returns here.
 */
package com.bm.starin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.R;

/**
 * 设置: opened from the personal center only when a member is logged in; leads to change
 * password and to the member's shield list.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView star_cancel;
    private TextView star_change_password, star_shield;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_change_password = (TextView) findViewById(R.id.star_change_password);
        star_shield = (TextView) findViewById(R.id.star_shield);
    }

    @Override
    public void init() {
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_change_password.setOnClickListener(this);
        star_shield.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id with no case is ignored.
        switch (v.getId()) {
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.star_shield:
                startActivity(new Intent(this, ShowReportActivity.class));
                break;
        }
    }
}
