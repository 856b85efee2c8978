/*
 * Hosts five keyword tabs in a ViewPager bound to a TabLayout, with XmAdapter supplying a page for
 * each title through the child fragment manager. A global play button opens TrackPlay only when
 * GlobalVar.mList is non-empty, and shows a toast otherwise. onResume sets the button's icon from
 * the playing state of the shared XmPlayerManager, so it reflects playback started or stopped on
 * other screens.
 */
package com.ralvavia.lookcomicjp.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.adapter.XmAdapter;
import com.ralvavia.lookcomicjp.base.BaseFrag;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.ui.aty.TrackPlay;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class XmFragment extends BaseFrag{

    private XmPlayerManager xmPlayerManager;
    private ImageView ivGlobalPlay;
    @Override
    protected void initView() {
        super.initView();

        //获得控件对象
        ViewPager viewPager = findViewById(R.id.view_pager1);

        // The order of this list is the order of the tabs.
        List<String> list = new ArrayList<>();
        list.add("日语");
        list.add("日语考试");
        list.add("动漫");
        list.add("宫崎骏");
        list.add("二次元");

        // getChildFragmentManager makes this fragment, not the activity, the owner of the tab
        // pages.
        viewPager.setAdapter(new XmAdapter(getChildFragmentManager(), list));
        final TabLayout tabLayout = findViewById(R.id.tabs2);
        tabLayout.setupWithViewPager(viewPager);
        // Kept in a field because onResume reads it; onResume therefore relies on initView having
        // run first.
        xmPlayerManager = XmPlayerManager.getInstance(getActivity());

        ivGlobalPlay = findViewById(R.id.ivGlobalPlay);
        ivGlobalPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalVar.mList.size()>0) {
                    Intent intent = new Intent(getActivity(), TrackPlay.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请选择专辑播放！", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //设置状态栏背景颜色
        StatusBarUtil.setColorNoTranslucent(getActivity(), getResources().getColor(R.color.colorPrimary));

    }

    @Override
    public void onResume() {

        // Shows the pause icon while audio plays and the play icon otherwise. It is checked on
        // every resume because playback may have changed on another screen.
        if(xmPlayerManager.isPlaying()== true){
            ivGlobalPlay.setImageResource(R.drawable.pause_globle);
        }else{
            ivGlobalPlay.setImageResource(R.drawable.play_globle);
        }
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_xm;
    }
}
