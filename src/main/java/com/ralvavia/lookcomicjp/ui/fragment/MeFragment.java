/*
 * Shows the profile tab: it displays how many AlbumBean rows are saved in the local database, and
 * sends taps on six rows to other screens or to system share and store intents. initView wires the
 * click targets and finds the count view. initData then takes the album DAO from the application's
 * DbManager session and fills in the count. onResume recounts through that same DAO each time the
 * page returns. toMarket and shareText are static helpers that work with any Context.
 */
package com.ralvavia.lookcomicjp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseApplication;
import com.ralvavia.lookcomicjp.base.BaseFrag;
import com.ralvavia.lookcomicjp.bean.AlbumBean;
import com.ralvavia.lookcomicjp.dao.AlbumBeanDao;
import com.ralvavia.lookcomicjp.dao.DbManager;
import com.ralvavia.lookcomicjp.ui.aty.AboutAty;
import com.ralvavia.lookcomicjp.ui.aty.MyAlbumAty;
import com.ralvavia.lookcomicjp.ui.aty.ysxyAty;

import java.util.List;

public class MeFragment extends BaseFrag implements View.OnClickListener{

    private RelativeLayout rlMyAblum;
    private TextView tvMyAlbumCount,tvMyWordCount;
    private String mTitle;


    private AlbumBeanDao albumBeanDao;



    @Override
    protected void initData() {

        // Kept in a field because onResume reuses this DAO for every later recount, so onResume
        // depends on initData having run first.
        albumBeanDao = BaseApplication.dbManager.getDaoSession(getActivity()).getAlbumBeanDao();
        // Loads every saved album row only to take its size; an empty table shows 0.
        List<AlbumBean> albumBeans = albumBeanDao.queryBuilder().build().list();
        tvMyAlbumCount.setText(String.valueOf(albumBeans.size()));


    }

    @Override
    protected void initView() {

        // All six rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.rlMyAlbum).setOnClickListener(this);
        findViewById(R.id.rlMyHide).setOnClickListener(this);
        findViewById(R.id.rlMyService).setOnClickListener(this);
        findViewById(R.id.rlMyAssess).setOnClickListener(this);
        findViewById(R.id.rlMyFriend).setOnClickListener(this);
        findViewById(R.id.rlMyAbout).setOnClickListener(this);

        // Looked up here because initData and onResume both write to it after initView.
        tvMyAlbumCount=findViewById(R.id.tvMyAlbumCount);

        //设置状态栏背景颜色
        StatusBarUtil.setColorNoTranslucent(getActivity(), getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_me;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recounts on every resume so albums added or removed on another screen show up when the
        // user comes back.
        List<AlbumBean> albumBeans = albumBeanDao.queryBuilder().build().list();
        tvMyAlbumCount.setText(String.valueOf(albumBeans.size()));

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rlMyAlbum://我的收藏
                startActivity(new Intent (getActivity(),MyAlbumAty.class));

                break;
            case R.id.rlMyHide://隐私
                // The privacy and agreement rows open the same ysxyAty; only the "tag" extra, "ys"
                // or "xy", tells them apart.
                Intent intent=new Intent(getActivity(), ysxyAty.class);
                intent.putExtra("tag","ys");
                startActivity(intent);

                break;
            case R.id.rlMyService://协议
                Intent intent1=new Intent(getActivity(), ysxyAty.class);
                intent1.putExtra("tag","xy");
                startActivity(intent1);

                break;
            case R.id.rlMyFriend://分享给朋友
                shareText(getActivity(),"https://a.app.qq.com/o/simple.jsp?pkgname=com.ralvavia.lookmovieenglish");

                break;
            case R.id.rlMyAssess://去评分

                // A null marketPkg leaves the choice to any app that handles market: links for
                // this app's own package.
                toMarket(getActivity(),getActivity().getPackageName(),null);

                break;
            case R.id.rlMyAbout://关于
                startActivity(new Intent (getActivity(),AboutAty.class));

                break;
        }
    }

    public  static boolean toMarket(Context context, String pkgName, String marketPkg) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the given context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (marketPkg != null) {
            intent.setPackage(marketPkg);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends text as plain-text ACTION_SEND inside a chooser, so the user picks the target app each
     * time; the same label serves as both subject and chooser title.
     */
    public static void shareText(final Context context, final String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享给小伙伴");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, "分享给小伙伴"));
    }


}
