package com.bm.starin.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bm.starin.AppManager;
import com.bm.starin.utils.DialogHelper;

/**
 * Base of the app's screens. Subclasses call setContentView, findViews, init and addListeners in
 * their own onCreate, after super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected DialogHelper mDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mDialogHelper = new DialogHelper(this);
        // Screens that draw their own full-screen or image header return false and keep the
        // window's status bar as it is.
        if (isInit() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, getStateBarColor()));
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 是否设置状态栏颜色
     */
    public boolean isInit() {
        return true;
    }

    /**
     * 状态栏颜色 (a colour resource id)
     */
    public int getStateBarColor() {
        return android.R.color.black;
    }

    public abstract void findViews();

    public abstract void init();

    public abstract void addListeners();

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
