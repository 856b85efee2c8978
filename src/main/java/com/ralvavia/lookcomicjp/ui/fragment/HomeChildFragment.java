/*
 * Shows one tab's list of "cj_video" records, newest first and ten per page, with pull-to-refresh
 * and load-more. The tab title comes from the fragment arguments: "最新" lists every record, and any
 * other title keeps only the records whose tag contains it. Tapping a record puts it in
 * GlobalVar.objects and opens VideoAty with its JSON, the title and the count from getTotal. A
 * native express ad can be inserted into the list three rows into the current page.
 */
package com.ralvavia.lookcomicjp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.adapter.HomeChildAdapter;
import com.ralvavia.lookcomicjp.base.BaseFrag;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.ui.aty.VideoAty;
import com.ralvavia.lookcomicjp.utils.CodeIds;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeChildFragment extends BaseFrag {

    private String TAG = getTag();

    private String mTitle;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private HomeChildAdapter myadapter;
    /**
     * Holds AVObjects and, after bindAdListener, TTNativeExpressAd rows, which is why the click
     * handler checks instanceof.
     */
    private ArrayList<Object> mList = new ArrayList<>();

    private int total = 0;
    private int pageSize = 10;
    private int page = 1;

    /**
     * Set to false once the count query answers.
     */
    private boolean isFirst = true;
    private Random random;

    private TTAdNative mTTAdNative;

    @Override
    protected void initView() {
        super.initView();
        // Read from the arguments rather than the field, so the title is still there when the
        // framework re-creates the fragment through the no-argument constructor.
        mTitle = getArguments().getString("title");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mList.clear();
                myadapter.notifyDataSetChanged();
                // Page 1 with a cleared list makes the reload replace the rows instead of
                // appending to them.
                page = 1;
                getData();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        myadapter = new HomeChildAdapter(mList, getActivity());
        myadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //条目点击事件
                if (position >= 0 && mList.get(position) instanceof AVObject) {
                    // The shared list is reset so VideoAty receives only the tapped record.
                    GlobalVar.objects.clear();
                    Intent intent = new Intent();
                    AVObject object = (AVObject) mList.get(position);
                    GlobalVar.objects.add(object);
                    intent.setClass(getActivity(), VideoAty.class);
                    intent.putExtra("obj", object.toJSONString());
                    intent.putExtra("tag", mTitle);
                    intent.putExtra("total", total);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemInnerClick(int position) {

            }

            @Override
            public void onItemInnerClick(String title, int position) {

            }
        });
        recyclerView.setAdapter(myadapter);
        random = new Random();
    }

    /** Used when the framework re-creates the page; the title comes back from the arguments. */
    public HomeChildFragment() {
    }

    /**
     * Stores the title in the arguments bundle as well, because initView reads it from there.
     */
    public HomeChildFragment(String mTitle) {
        this.mTitle = mTitle;
        Bundle args = new Bundle();
        args.putString("title", mTitle);
        setArguments(args);
    }

    /** 一次请求的广告条数 */
    private final int AD_COUNT = 1;
    /** 第一条广告的位置 */
    private int FIRST_AD_POSITION = 3;

    @Override
    protected void initData() {
        super.initData();
        // autoRefresh triggers onRefresh and so loads page 1; the count is fetched separately.
        refreshLayout.autoRefresh();
        getTotal();
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    private void getData() {
        AVQuery<AVObject> query = new AVQuery<>("cj_video");
        // "最新" applies no filter; for any other title, whereContains matches records whose tag
        // field contains that title.
        if (!mTitle.equals("最新"))
            query.whereContains("tag", mTitle);
        query.orderByDescending("createdAt");
        query.limit(pageSize);
        // Offset of the current page; for example, page 2 skips 10 and returns records 11 to 20.
        query.skip(pageSize * (page - 1));
        query.findInBackground().subscribe(new Observer<List<AVObject>>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(List<AVObject> list) {
                mList.addAll(list);
                myadapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (list.size() > 0) {

                }

            }

            // Rolling page back keeps the page number in step with the rows actually loaded.
            public void onError(Throwable throwable) {
                // A failed next page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            public void onComplete() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Counts the records matching the same tag rule as getData; on failure total stays at its
     * previous value.
     */
    private void getTotal(){
        AVQuery<AVObject> query = new AVQuery<>("cj_video");
        if (!mTitle.equals("最新"))
            query.whereContains("tag", mTitle);
        query.countInBackground().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer count) {
                isFirst = false;
                total = count;

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Picks a random zero-based page from total / pageSize; for example, total 35 gives
     * nextInt(3), so 0, 1 or 2, and a total from 10 to 19 always gives 0.
     */
    private int getPage(){
        if (total >= 10)
            return random.nextInt(total/pageSize);
        else
            return 1;
    }

    /**
     * 加载信息流模板广告
     */
    private void loadExpressAd() {
        // Requests AD_COUNT express ads at 690 wide with a height of 0, using the feed code id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIds.FLow_Code_Id)
                .setExpressViewAcceptedSize(690, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(AD_COUNT)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(final int code, final String message) {
                // On failure it still refreshes the list and ends both spinners, so a pending
                // refresh or load-more does not hang.
                Log.d(TAG, message);
                System.out.println("loadFeedAd.onError=============:"+String.valueOf(code)+","+message);
                myadapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result changes nothing, and the spinners are not finished on
                // this path.
                if (ads == null || ads.isEmpty()) {
                    Log.d(TAG, "on FeedAdLoaded: ad is null!");
                    System.out.println("loadFeedAd.onFeedAdLoad=============:"+"on FeedAdLoaded: ad is null!");
                    return;
                }
                bindAdListener(ads);
            }
        });
    }

    /**
     * 把广告插入列表，设置交互监听并渲染
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {

        for (TTNativeExpressAd ad : ads) {

            // The ad goes three rows into the current page. For example, page 2 inserts at 3 + 10
            // = 13. A shorter list (cleared by a refresh, or a short page) gets it at its end.
            mList.add(Math.min(FIRST_AD_POSITION + (page-1)*pageSize, mList.size()), ad);

            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    Log.d(TAG, "广告展示");

                }

                @Override
                public void onAdClicked(View view, int type) {
                    Log.d(TAG, "广告被点击");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d(TAG, "onRenderFail=======" + msg + "," + String.valueOf(code));
                    System.out.println("onRenderFail=======:"+msg+","+String.valueOf(code));
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.d(TAG, "onRenderSuccess=======");
                    System.out.println("onRenderSuccess=======");

                }
            });
            // The interaction listener is attached before render so the render callbacks are
            // received.
            ad.render();
        }
        // A single notify after all inserts, then both spinners are finished.
        myadapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_child;
    }
}
