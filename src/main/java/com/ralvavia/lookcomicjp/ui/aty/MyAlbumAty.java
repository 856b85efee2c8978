/*
 * Lists the albums saved in the local database, reading them in pages of pageSize, and lets the
 * user reopen an album or remove it. init builds the adapter over mList and initData starts a
 * refresh. The refresh and load-more listeners both call getData, which reads the rows that follow
 * those already shown. Tapping a row opens AlbumAty with the saved fields as the extras it reads,
 * and the inner delete control removes the row from both the database and the list.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.adapter.XmChildAdapter;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.bean.AlbumBean;
import com.ralvavia.lookcomicjp.dao.AlbumBeanDao;
import com.ralvavia.lookcomicjp.dao.DbManager;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.utils.RecycleViewDivider;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的听单
 */
public class MyAlbumAty extends BaseAty {
    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The rows currently shown; the adapter holds this list, and its size is the offset for the
     * next page query.
     */
    private ArrayList<AlbumBean> mList = new ArrayList<>();
    private XmChildAdapter myadapter;

    private AlbumBeanDao albumBeanDao;

    private int pageSize = 30;// 每页数量
    private String FLAG = "R";// R是刷新，L是加载更多

    @Override
    protected int setLayout() {
        return R.layout.activity_my_album_aty;
    }

    @Override
    protected void initView() {
        super.initView();
        /**
         * 沉浸式状态栏（参数：1、上下文对象，2、状态栏颜色，3、状态栏透明度，这里传0）
         */
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        StatusBarUtil.setLightMode(MyAlbumAty.this);

        toolbar = (Toolbar) fvbi(R.id.toolbar);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(MyAlbumAty.this, LinearLayoutManager.VERTICAL));

        /**
         * 这里选择使用Material风格（水滴下拉）
         */
        refreshLayout.setRefreshHeader(new MaterialHeader(this));// 设置Material风格
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));// 设置传统风格
    }

    @Override
    protected void init() {
        super.init();
        albumBeanDao = DbManager.getDaoSession(MyAlbumAty.this).getAlbumBeanDao();

        // setListener calls methods on myadapter, so this has to run before setListener.
        myadapter = new XmChildAdapter(mList, MyAlbumAty.this);
        recyclerView.setAdapter(myadapter);
    }

    @Override
    protected void initData() {
        super.initData();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void setListener() {
        super.setListener();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (pos >= 0) {
                    Intent intent = new Intent(MyAlbumAty.this, AlbumAty.class);
                    // id and playCount travel as the strings AlbumAty saved; AlbumAty parses
                    // playCount when it opens and id when a track is tapped, so both must stay
                    // numeric.
                    intent.putExtra("id", mList.get(pos).getAlbumId());
                    intent.putExtra("albumTitle", mList.get(pos).getAlbumTitle());
                    intent.putExtra("intro", mList.get(pos).getIntro());
                    intent.putExtra("imgCover", mList.get(pos).getAlbumCover());
                    intent.putExtra("playCount", mList.get(pos).getPlayCount());
                    intent.putExtra("traceCount", mList.get(pos).getTraceCount());
                    MyAlbumAty.this.startActivity(intent);
                }
            }

            @Override
            public void onItemInnerClick(int pos) {// 删除item事件
                // Deleting by getId removes that exact stored row; removing it from mList as well
                // keeps the shown rows and the next offset in step with the table.
                albumBeanDao.deleteByKey(mList.get(pos).getId());
                mList.remove(pos);
                Toast.makeText(MyAlbumAty.this, "已移出我的听单", Toast.LENGTH_SHORT).show();
                myadapter.notifyDataSetChanged();
            }

            @Override
            public void onItemInnerClick(String ssid, int pos) {

            }
        });

        /**
         * 实现List的加载更多
         */
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                FLAG = "L";
                getData();
            }
        });

        /**
         * 实现List的下拉刷新
         */
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing first makes getData's offset 0, so a refresh reloads from the first
                // saved row.
                mList.clear();
                myadapter.notifyDataSetChanged();
                FLAG = "R";
                getData();
            }
        });
    }

    /**
     * Queries the database synchronously and appends one page, starting after the rows shown.
     * Example: 30 rows shown give offset 30 and limit 30, which is rows 31 to 60; after one of them
     * is removed, offset 29. No ordering is set, so rows come in the database's default order.
     */
    private void getData() {
        List<AlbumBean> list = albumBeanDao.queryBuilder()
                .offset(mList.size())// 分页，设置offset值
                .limit(pageSize)
                .list();

        // A page shorter than pageSize means the end of the table was reached, and a later
        // load-more then appends nothing.
        mList.addAll(list);
        myadapter.notifyDataSetChanged();
        // getData serves both refresh and load-more, so it finishes both animations.
        refreshLayout.finishLoadMore();// 关闭加载动画
        refreshLayout.finishRefresh();// 关闭刷新动画
    }
}
