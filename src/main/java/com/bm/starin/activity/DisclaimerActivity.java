/*
 * Shows the user agreement and closes it again: onCreate inflates the layout, then runs findViews,
 * init and addListeners in that order, so the close button is found before its listener is set.
 */
package com.bm.starin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bm.starin.R;

/**
 * 用户协议, opened from the register screen.
 */
public class DisclaimerActivity extends BaseActivity {

    private ImageView star_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
    }

    @Override
    public void init() {
    }

    @Override
    public void addListeners() {
        // Finishing pops this screen, so the register screen that opened it shows again.
        star_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
