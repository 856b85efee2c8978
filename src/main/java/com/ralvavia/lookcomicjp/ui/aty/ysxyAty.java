/*
 * Shows one of two fixed legal texts in a toolbar screen. The choice is made from the launching
 * intent in init, after initView has found the toolbar.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseAty;

/**
 * 隐私政策 (extra tag "ys") or 用户协议 (extra tag "xy").
 */
public class ysxyAty extends BaseAty {
    private Toolbar toolbar;

    @Override
    protected int setLayout() {
        return R.layout.activity_ysxy_aty;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        StatusBarUtil.setLightMode(this);
        toolbar = (Toolbar) fvbi(R.id.toolbar);
    }

    @Override
    protected void init() {
        super.init();
        TextView tvContent = (TextView) fvbi(R.id.tvContent);
        // Only the exact extra "ys" gives the privacy text; any other value, or no tag at all,
        // falls through to the user agreement.
        if ("ys".equals(getIntent().getStringExtra("tag"))) {
            toolbar.setTitle(R.string.ys_title);
            tvContent.setText(R.string.ys_content);
        } else {
            toolbar.setTitle(R.string.xy_title);
            tvContent.setText(R.string.xy_content);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation button closes the screen.
                finish();
            }
        });
    }
}
