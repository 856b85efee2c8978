/*
 * Shows a paged list of "cj_video" records from LeanCloud, filtered by the "category" extra or,
 * when that is empty, by "comic_name", newest first and ten per page. Pull-to-refresh resets the
 * list to page 1, and load-more appends the next page. Tapping a record opens VideoZjAty with its
 * JSON, the filter values and the count that getTotal fetched. initView must run before init,
 * because init attaches the adapter to the RecyclerView that initView looks up. Three seconds
 * after initData, a full-screen video ad is requested and shown as soon as it is cached.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.adapter.HomeChildAdapter;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.utils.CodeIds;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;
import com.ralvavia.lookcomicjp.utils.TToast;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ZjAty extends BaseAty {

    private String TAG = "ZjAty.class";

    /**
     * Filter selectors: a non-empty category always wins, and comic_name is used only when
     * category is the empty string; the title, getData and getTotal all apply this same rule.
     */
    private String category = "";
    private String comic_name = "";

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private HomeChildAdapter myadapter;
    /**
     * Typed as Object so the adapter can hold mixed rows; the click handler opens only the entries
     * that are AVObjects.
     */
    private ArrayList<Object> mList = new ArrayList<>();

    /**
     * Matching-record count from getTotal; it stays 0 until that query answers, so a tap before
     * then passes 0 on.
     */
    private int total = 0;
    private int pageSize = 10;
    /**
     * One-based page index, turned into a query offset as pageSize * (page - 1).
     */
    private int page = 1;

    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Ad state: mIsLoaded is true only after the video is cached, and mHasShowDownloadActive
     * records whether a download of the ad's app has reported progress.
     */
    private boolean mIsLoaded = false;
    private boolean mHasShowDownloadActive = false;


    private Toolbar toolbar;

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        StatusBarUtil.setLightMode(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before fetching; getData's onError steps it back if the
                // request fails.
                page++;
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing first and resetting to page 1 makes the fetched first page replace the
                // list instead of being appended to stale rows.
                mList.clear();
                myadapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        comic_name = intent.getStringExtra("comic_name");
        // The toolbar shows whichever filter value getData will use.
        if (!category.equals(""))
            getSupportActionBar().setTitle(category);
        else
            getSupportActionBar().setTitle(comic_name);
        myadapter = new HomeChildAdapter(mList, this);
        myadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //条目点击事件
                if (position >= 0 && mList.get(position) instanceof AVObject) {
                    // The shared list is emptied so it holds only the tapped record when
                    // VideoZjAty starts.
                    GlobalVar.objects_zj.clear();
                    Intent intent = new Intent();
                    AVObject object = (AVObject) mList.get(position);
                    GlobalVar.objects_zj.add(object);
                    intent.setClass(ZjAty.this, VideoZjAty.class);
                    intent.putExtra("obj", object.toJSONString());
                    intent.putExtra("total", total);
                    intent.putExtra("category", category);
                    intent.putExtra("comic_name", comic_name);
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


        // Created here so it already exists when the delayed ad request in initData runs.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // autoRefresh fires the refresh listener, which loads page 1; the count query runs
        // alongside it, independently.
        refreshLayout.autoRefresh();
        getTotal();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd2();
            }
        }, 3 * 1000);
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
    }

    /**
     * Fetches one page and appends it to mList; the caller sets page first (1 on refresh, page + 1
     * on load-more).
     */
    private void getData() {
        AVQuery<AVObject> query = new AVQuery<>("cj_video");
        if (!category.equals(""))
            query.whereEqualTo("category", category);
        else
            query.whereEqualTo("comic_name", comic_name);
        query.orderByDescending("createdAt");
        query.limit(pageSize);
        // For example, page 3 skips 10 * 2 = 20 records and returns records 21 to 30.
        query.skip(pageSize * (page - 1));
        query.findInBackground().subscribe(new Observer<List<AVObject>>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(List<AVObject> list) {
                // Appending is enough even on refresh, since onRefresh has already cleared the
                // list.
                mList.addAll(list);
                myadapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (list.size() > 0) {

                }

            }

            public void onError(Throwable throwable) {
                // A failed next page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            // Stops both spinners, whichever one started this request.
            public void onComplete() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Counts the records that match the same filter as getData; a failed count is ignored and
     * total keeps its old value.
     */
    private void getTotal(){
        AVQuery<AVObject> query = new AVQuery<>("cj_video");
        if (!category.equals(""))
            query.whereEqualTo("category", category);
        else
            query.whereEqualTo("comic_name", comic_name);
        query.countInBackground().subscribe(new Observer<Integer>() {

            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(Integer integer) {

                total = integer;
            }

            public void onError(Throwable throwable) {

            }

            public void onComplete() {

            }
        });
    }

    /**
     * Requests a vertical full-screen video ad; it is shown from onFullScreenVideoCached, not when
     * it first loads.
     */
    private void loadInterstitialAd2() {
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIds.Interstitial_Code_Id2)
                .setExpressViewAcceptedSize(300, 300)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向
                .build();
        //step5:请求全屏视频广告，缓存完成后展示
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mttFullVideoAd = ad;
                // The ad may not be shown yet; the flag turns true only in the cached callback.
                mIsLoaded = false;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }


                });
                // The only download event that changes state is progress, which sets
                // mHasShowDownloadActive once; onIdle clears it.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            // Left empty; showing is done in the no-argument overload below.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {
                // The reference is cleared after showing, so this ad object is shown once; the
                // toast branch runs only when no loaded ad is held.
                mIsLoaded = true;
                if (mttFullVideoAd != null && mIsLoaded) {
                    mttFullVideoAd.showFullScreenVideoAd(ZjAty.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    mttFullVideoAd = null;
                } else {
                    TToast.show(ZjAty.this, "请先加载广告");
                }
            }
        });
    }

    @Override
    protected int setLayout() {
        // Layout that must contain the toolbar, refreshLayout and recyclerView ids looked up in
        // initView.
        return R.layout.activity_zj_aty;
    }
}
