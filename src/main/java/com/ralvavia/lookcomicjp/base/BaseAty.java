package com.ralvavia.lookcomicjp.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;

/**
 * Base of every screen. onCreate sets the layout from setLayout(), then calls initView, init,
 * initData and setListener in that order.
 */
public abstract class BaseAty extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    /**
     * Glide options shared by a screen's image loads; screens set their own in init.
     */
    protected RequestOptions options = new RequestOptions();
    /**
     * For a screen's delayed work; what is still waiting is dropped in onDestroy.
     */
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);
        setContentView(setLayout());
        initView();
        init();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract int setLayout();

    protected void initView() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    /**
     * Hides the status bar when fullScreen is true, shows it otherwise.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected View fvbi(int id) {
        return findViewById(id);
    }
}
