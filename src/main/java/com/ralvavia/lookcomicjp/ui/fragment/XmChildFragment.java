/*
 * Lists audio albums from the SDK's keyword album search in a RecyclerView with pull-to-refresh
 * and load-more, using the page title as the query. A refresh clears mList and resets page to 1,
 * and a load-more raises page. Both then call getData, whose callback appends the results and
 * stops the refresh and load indicators. mList is shared with XmChildAdapter and mixes Album
 * objects with native express ad objects. After a page with more than two albums, one ad is
 * requested and inserted at a position worked out from page. Tapping an Album opens AlbumAty with
 * its fields passed as extras.
 */
package com.ralvavia.lookcomicjp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.adapter.XmChildAdapter;
import com.ralvavia.lookcomicjp.base.BaseFrag;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.ui.aty.AlbumAty;
import com.ralvavia.lookcomicjp.utils.CodeIds;
import com.ralvavia.lookcomicjp.utils.RecycleViewDivider;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmChildFragment extends BaseFrag{

    private String TAG = getTag();
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private XmChildAdapter myadapter;

    /**
     * Passed by reference to the adapter, so every add or clear here must be followed by a notify
     * call on myadapter.
     */
    private ArrayList<Object> mList = new ArrayList<>();
    private String mTitle;

    /**
     * page is 1-based and sent as the "page" parameter; pageSize is both the requested count and
     * the stride used to place ads.
     */
    private int pageSize= 10;
    private int page=1;
    private  boolean isFirst = true;


    //穿山甲
    private TTAdNative mTTAdNative;

    /**
     * Number of ads asked for per request; bindAdListener inserts each one that comes back.
     */
    private final int AD_COUNT = 1;
    /**
     * Offset of the ad within each page of results.
     */
    private int FIRST_AD_POSITION = 3;

    /** Used when the framework re-creates the page; the title comes back from the arguments. */
    public XmChildFragment() {
    }

    @SuppressLint("ValidFragment")
    public XmChildFragment(String title) {
        // initView overwrites mTitle from the arguments, so the Bundle set here is the value that
        // is actually used.
        mTitle = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle = getArguments().getString("title");

        refreshLayout = findViewById(R.id.refreshLayout);
        //设置 Header 为 Material 样式
        refreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        //设置 Footer 为 经典 样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Load-more starts by itself when the list is scrolled to its end, without a pull.
        refreshLayout.setEnableAutoLoadMore(true);


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request because getData reads page when it builds the
                // query; getData's onError rolls it back.
                page++;  //页数自动加+1
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing and notifying before the request stops the adapter from showing old
                // rows while page 1 loads.
                mList.clear();
                myadapter.notifyDataSetChanged();
                page=1;  //页数回到1
                getData();
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(),LinearLayoutManager.VERTICAL,1, Color.parseColor("#eeeeee")));

        myadapter = new XmChildAdapter(mList, getActivity());
        myadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position is ignored rather than used to index mList.
                if (position < 0) {
                    return;
                }
                // Ad entries sit in mList alongside albums, so only Album items react to taps.
                if (mList.get(position) instanceof Album){
                    Album album = (Album) mList.get(position);

                    Intent intent = new Intent();
                    intent.putExtra("albumTitle", album.getAlbumTitle());
                    intent.putExtra("imgCover", album.getCoverUrlLarge());
                    // Numeric fields are converted to strings, so the receiving screen reads them
                    // as String extras.
                    intent.putExtra("playCount", String.valueOf(album.getPlayCount()));
                    intent.putExtra("id", String.valueOf(album.getId()));
                    intent.putExtra("traceCount", String.valueOf(album.getIncludeTrackCount()));
                    intent.putExtra("intro", album.getAlbumIntro());
                    intent.putExtra("author", album.getAnnouncer());
                    intent.setClass(getContext(), AlbumAty.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onItemInnerClick(String name, int position) {

            }

            @Override
            public void onItemInnerClick(int position) {

            }
        });

        recyclerView.setAdapter(myadapter);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
    }

    @Override
    protected void initData() {
        super.initData();
        // Fires the refresh listener above, so the first page goes through the same clear-and-load
        // path as a manual pull.
        refreshLayout.autoRefresh();//自动刷新
    }

    /**
     * Builds the query from the current mTitle and page, so callers set page before calling.
     * Results are appended, so for page 1 mList must already be cleared.
     */
    private void getData(){

        Map<String, String> map = new HashMap<>();

        map.put("q",mTitle);
        map.put("calc_dimension","3");
        map.put("page", String.valueOf(page));  //page 为 int 型变量
        map.put("count",String.valueOf(pageSize));  //每页专辑数量
        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList object) {
                // Appends rather than replaces; the refresh listener does the clearing.
                mList.addAll(object.getAlbums());
                myadapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Pages with fewer than three albums skip the ad request. Example: after a
                // refresh, page 1 returns 10 albums, mList has size 10, and the ad goes in at
                // index 3 as the fourth row.
                if (object.getAlbums().size()>2){
                    loadExpressAd();

                }
            }

            @Override
            public void onError(int code, String message) {
                Log.d("error", "code:" + code + " msg:" + message);
                // A failed next page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

    }

    //加载信息流广告


    private void loadExpressAd() {

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIds.FLow_Code_Id) //变现代码位
                .setExpressViewAcceptedSize(690, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(AD_COUNT)
                .build();

        //请求模板信息流广告，渲染状态回调在render接口
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // The album page is already shown by now, so a failed ad only re-notifies the list and
            // stops the indicators again.
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                System.out.println("loadFeedAd.onError=============:"+String.valueOf(code)+","+message);
                myadapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result inserts nothing and leaves mList as it was.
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
     * Inserts every returned ad into mList, attaches logging callbacks and starts rendering, then
     * notifies the adapter once for all the insertions.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            // Puts the ad at offset 3 within the current page. Page 1 gives index 3, and page 2
            // gives 3 + 10 = 13. A shorter list (cleared by a refresh, or a short page) gets it at
            // its end.
            mList.add(Math.min((FIRST_AD_POSITION) + (page - 1) * pageSize, mList.size()), ad);

            // The callbacks only log; the ad entry stays in mList whether rendering succeeds or
            // fails.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.d(TAG,"广告被点击");

                }
                @Override
                public void onAdShow(View view, int type) {
                    Log.d(TAG,"广告展示");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d(TAG,"onRenderFail======="+msg+","+String.valueOf(code));
                    System.out.println("onRenderFail=======:"+msg+","+String.valueOf(code));
                    //渲染失败
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.d(TAG,"onRenderSuccess=======");
                    System.out.println("onRenderSuccess=======");
                    //渲染成功
                }
            });
            // Rendering is started only after the ad is in mList; the result arrives through
            // onRenderSuccess or onRenderFail above.
            ad.render();
        }

        myadapter.notifyDataSetChanged();

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    //公用布局
    @Override
    protected int getLayoutResId() {
        // Shared by every tab page; the pages differ only in their title argument.
        return R.layout.fragment_xm_child;
    }

    //懒加载
    @Override
    protected boolean isLazyLoad() {
        return true;
    }
}
