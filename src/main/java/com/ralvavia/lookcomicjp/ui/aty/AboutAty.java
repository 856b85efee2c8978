/*
 * Shows a fixed information page. Through BaseAty.onCreate, initView colours the status bar and
 * finds the toolbar, init fills in the texts, and setListener makes the toolbar's navigation
 * button close the screen.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseAty;

/**
 * 关于我们: the app's name, version and what it is for.
 */
public class AboutAty extends BaseAty {
    private Toolbar toolbar;

    @Override
    protected int setLayout() {
        return R.layout.activity_about_aty;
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
        // The toolbar was found in initView, which BaseAty runs before init, so it is already set
        // here.
        toolbar.setTitle(R.string.about_title);
        ((TextView) fvbi(R.id.tvAppName)).setText(R.string.app_name);
        ((TextView) fvbi(R.id.tvContent)).setText(R.string.about_content);
        try {
            // versionName comes from the installed package, shown as, say, "V1.2". If the lookup
            // fails, the version view keeps its layout text and the stack trace is printed.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) fvbi(R.id.tvVersion)).setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to whichever screen opened this one.
                finish();
            }
        });
    }
}
