/*
 * Shows one album's tracks and lets the user save the album or open a track for playback. The
 * caller passes the album id, title, cover, intro and counts as intent extras. init reads them,
 * fills the header, builds the adapter over mList and checks the database for an existing save.
 * initData starts a refresh, and the refresh and load-more listeners set in setListener page
 * through getTrack, which appends each result to mList. Tapping a row copies the list into
 * GlobalVar and opens TrackPlay, and a full-screen video ad is requested three seconds after
 * initData.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.bean.AlbumBean;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.dao.AlbumBeanDao;
import com.ralvavia.lookcomicjp.dao.DbManager;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.utils.CodeIds;
import com.ralvavia.lookcomicjp.utils.GlideRoundTransform;
import com.ralvavia.lookcomicjp.utils.RecycleViewDivider;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;
import com.ralvavia.lookcomicjp.utils.TToast;
import com.ralvavia.lookcomicjp.utils.ToolUtil;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAty extends BaseAty {

    private Toolbar toolbar;
    private CollapsingToolbarLayout toolbarLayout;
    private ImageView ivCover;
    TextView tvAlbumTitle;
    TextView tvPlayCount;
    private ImageButton ibtnSave;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Adapter over mList; it also remembers which row was last tapped so that row can be
     * highlighted.
     */
    private CustomAdapter myadapter;
    /**
     * Header values taken from the intent extras; id and playCount are later parsed as long
     * numbers, so both must be numeric strings.
     */
    private String title = "";
    private String id = "";
    private String intro = "";
    private String imgCover = "";
    private String playCount = "0";
    private String traceCount = "";

    /**
     * Sent unchanged as the "sort" parameter of every getTrack request.
     */
    private String sort = "asc";// 排序方式
    /**
     * Set back to 1 by each refresh, raised by load-more, and lowered again when a later page
     * fails, so it names the last page that loaded or is in flight.
     */
    private int page = 1;// 分页，默认从1开始
    /**
     * Sent as the "count" parameter of every getTrack request.
     */
    private int pageSize = 20;// 每页数量

    private AlbumBeanDao albumBeanDao;
    /**
     * True once this album has a database row, either found in init or inserted by the save
     * button; while true the button inserts nothing.
     */
    private boolean isSaved = false;
    /**
     * Stays false until the first row tap, so no row is highlighted before the user picks one,
     * even though thisPosition starts at 0.
     */
    private boolean isClicked = false;

    /**
     * This same list instance is handed to the adapter, so clearing or appending here changes what
     * it shows; GlobalVar.mList gets a copy of it when a row is tapped.
     */
    private List<Track> mList = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.activity_album_aty;
    }

    /**
     * Finds the header and list views and sets up the list and the refresh header and footer; init
     * and setListener dereference these fields, so this has to run before them.
     */
    @Override
    protected void initView() {
        super.initView();
        /**
         * 沉浸式状态栏（参数：1、上下文对象，2、状态栏颜色，3、状态栏透明度，这里传0）
         */
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        StatusBarUtil.setLightMode(AlbumAty.this);
        toolbar = (Toolbar) fvbi(R.id.toolbar);
        toolbarLayout = (CollapsingToolbarLayout) fvbi(R.id.toolbarLayout);
        ivCover = (ImageView) fvbi(R.id.ivCover);
        ibtnSave = (ImageButton) fvbi(R.id.ibtnSave);
        tvAlbumTitle = (TextView) fvbi(R.id.tvAlbumTitle);
        tvPlayCount = (TextView) fvbi(R.id.tvPlayCount);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置动画效果
        recyclerView.addItemDecoration(new RecycleViewDivider(AlbumAty.this, LinearLayoutManager.VERTICAL));// 添加分割线
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 设置RecyclerView布局信息

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));// 设置Material风格（水滴下拉）
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));// 设置传统风格
    }

    /**
     * Reads the intent, fills the header, wires the adapter and its click handling, and loads the
     * saved state; it relies on the views found in initView.
     */
    @Override
    protected void init() {
        super.init();
        // Round-cornered options used for every track row's cover in onBindViewHolder; the header
        // cover below builds its own options with a smaller corner and a different error image.
        options = new RequestOptions()
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.img_loading)
                .dontAnimate()// 不需要动画的
                .transform(new GlideRoundTransform(AlbumAty.this, 30));

        Intent intent = getIntent();
        title = intent.getStringExtra("albumTitle");
        toolbarLayout.setTitle(title);
        toolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.tran));
        toolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        id = intent.getStringExtra("id");
        imgCover = intent.getStringExtra("imgCover");
        intro = intent.getStringExtra("intro");
        playCount = intent.getStringExtra("playCount");
        traceCount = intent.getStringExtra("traceCount");

        // Long.parseLong throws if the playCount extra is null or not digits. Example: "123456" is
        // shown as 播放:12.3万.
        tvPlayCount.setText("播放:" + getPlayCount(Long.parseLong(playCount)));
        tvAlbumTitle.setText(title);
        Glide.with(AlbumAty.this)
                .load(imgCover)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_loading)
                        .error(R.drawable.img_lost)
                        .transform(new GlideRoundTransform(AlbumAty.this, 4)))
                .into(ivCover);
        // The click listener below is attached before setAdapter because each view holder copies
        // the adapter's listener when it is created, so holders made earlier would not get it.
        myadapter = new CustomAdapter(mList);
        /**
         * 实现RecyclerView的点击事件
         */
        myadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // getPosition returns -1 when the tapped holder has no adapter position, and such
                // taps are ignored.
                if (pos >= 0) {
                    isClicked = true;
                    // Recording the row and rebinding every row moves the highlight, because
                    // onBindViewHolder colors only the row at thisPosition once isClicked is true.
                    myadapter.setThisPosition(pos);
                    myadapter.notifyDataSetChanged();// 刷新界面
                    Intent intent = new Intent(AlbumAty.this, TrackPlay.class);
                    // The shared playlist becomes a copy of this screen's list as tapped, with the
                    // pages it has loaded, unless it already holds the same tracks; "id" must be
                    // numeric. Being a copy, it keeps its tracks when this list is refreshed later.
                    if (GlobalVar.album_id != Long.parseLong(id) || !GlobalVar.mList.equals(mList)) {
                        GlobalVar.mList = new ArrayList<>(mList);
                        GlobalVar.album_id = Long.parseLong(id);
                    }
                    GlobalVar.position = pos;// 每次点击item都会更新position以便下一页跳转正确
                    AlbumAty.this.startActivity(intent);
                }
            }

            @Override
            public void onItemInnerClick(int pos) {

            }

            @Override
            public void onItemInnerClick(String ssid, int pos) {

            }
        });
        recyclerView.setAdapter(myadapter);

        /**
         * GreenDao数据库配置
         */
        albumBeanDao = DbManager.getDaoSession(AlbumAty.this).getAlbumBeanDao();
        // Counts saved rows with this album id; any match means the album is already saved, so the
        // button starts in its saved state.
        Long count = albumBeanDao.queryBuilder().where(AlbumBeanDao.Properties.AlbumId.eq(id)).count();// 查询该专辑是否已收藏
        if (count > 0) {
            isSaved = true;
            ibtnSave.setImageResource(R.drawable.saved);
        }

        // 步骤1; 创建 TTAdNative 对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // autoRefresh triggers the refresh listener set in setListener, which clears the list and
        // loads page 1.
        refreshLayout.autoRefresh();
        // The ad request is posted on mHandler to run 3000 ms later, after the first load has been
        // started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd2();
            }
        }, 3000);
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

        ibtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving works in one direction only: once isSaved is true further taps do
                // nothing, and together with the check in init this keeps a second row for the
                // same album out of the table.
                if (!isSaved) {
                    // The row keeps the header values exactly as received, including playCount as
                    // a string, and MyAlbumAty passes them back as the same extras when it reopens
                    // this screen.
                    albumBeanDao.insert(new AlbumBean(null, id, title, intro, imgCover, playCount, traceCount));
                    isSaved = true;
                    ibtnSave.setImageResource(R.drawable.saved);
                    Toast.makeText(AlbumAty.this, "已收藏到我的听单", Toast.LENGTH_SHORT).show();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying before the request keeps the old rows from staying on
                // screen with the new first page appended after them.
                mList.clear();
                myadapter.notifyDataSetChanged();
                page = 1;
                getTrack();
            }
        });

        /**
         * 实现List的加载更多
         */
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter advances before the request and getTrack's onError rolls it back if
                // the request fails.
                page++;
                getTrack();
            }
        });
    }

    private void getTrack() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", id);
        map.put("sort", sort);// 排序方式
        map.put("page", String.valueOf(page));
        map.put("count", String.valueOf(pageSize));// 每页返回数量
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                Log.e(TAG, "onSuccess " + (trackList != null));
                // Results are appended, so a refresh depends on its listener having cleared mList
                // first, while a load-more adds the next page below the rows already shown.
                mList.addAll(trackList.getTracks());
                myadapter.notifyDataSetChanged();
                // Both finish calls are made because this one callback serves both refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();// 关闭加载动画
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "onError " + i + ", " + s);
                // On error the list is left unchanged, a failed next page is asked for again on the
                // next load-more, and the animations stop.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();// 关闭刷新动画
            }
        });
    }

    /**
     * 播放量超过一万进行封装
     */
    private String getPlayCount(long playCount) {
        // Counts of 10000 or more are divided by 10000 and shown with one decimal plus 万: 123456
        // gives 12.3456, formatted as "12.3万"; 10000 gives "1.0万"; 9999 stays "9999".
        DecimalFormat df = new DecimalFormat("0.0");
        String s;
        if (playCount >= 10000) {
            s = df.format(playCount / 10000f) + "万";
        } else {
            s = String.valueOf(playCount);
        }
        return s;
    }

    /**
     * 自定义适配器
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {

        static final int TYPE_DATA = 0;
        static final int TYPE_AD = 1;
        private OnItemClickListener mClickListener;
        /**
         * The activity's mList itself, held as raw Objects, so every bind casts each item back to
         * Track.
         */
        private List<Object> mData;
        /**
         * Row last tapped; it starts at 0, which is why the highlight also requires isClicked.
         */
        private int thisPosition;

        public int getThisPosition() {
            return thisPosition;
        }

        public void setThisPosition(int pos) {
            thisPosition = pos;
        }

        public CustomAdapter(List data) {
            mData = data;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            if (mData != null) {
                return mData.size();
            } else {
                return 0;
            }

        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (TYPE_AD != type) {
                // The track's play count, duration and creation time are each formatted through
                // ToolUtil before display.
                holder.tv.setText((((Track) mData.get(position)).getTrackTitle()));
                holder.tvPlayCount.setText(ToolUtil.FormatPlayCount((((Track) mData.get(position)).getPlayCount())));
                holder.tvTimeCount.setText(ToolUtil.FormatTotalTime((((Track) mData.get(position)).getDuration())));
                holder.tvDateCount.setText(ToolUtil.FormatFbDate((((Track) mData.get(position)).getCreatedAt())));

                /**
                 * coverUrlSmall封面图是小图，coverUrlMiddle是中图，coverUrlLarge是大图
                 */
                Glide.with(AlbumAty.this)
                        .load((((Track) mData.get(position)).getCoverUrlSmall()))
                        .apply(options)
                        .into(holder.imageView);

                // Both branches set the background because holders are recycled; without the white
                // reset, a reused view would keep the accent color on a row that was not tapped.
                if (position == getThisPosition() && isClicked) {
                    holder.rlMiddle.setBackgroundColor(getResources().getColor(R.color.colorAccentLight));
                } else {
                    holder.rlMiddle.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_DATA;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            int res;
            switch (i) {
                case TYPE_AD:
                    res = R.layout.item_express_ad;
                    break;
                default:
                    res = R.layout.item_track;
                    break;
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(res, viewGroup, false);
            // Each holder captures the listener current when it is created, so replacing the
            // listener later does not reach holders that already exist.
            return new CustomViewHolder(view, mClickListener);
        }

        class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ViewGroup container;
            public FrameLayout flContainer;
            private TextView tv;
            private ImageView imageView;
            private TextView tvPlayCount;
            private TextView tvTimeCount;
            private TextView tvDateCount;
            private RelativeLayout rlMiddle;

            private OnItemClickListener mListener;

            public CustomViewHolder(View view, OnItemClickListener listener) {
                super(view);
                mListener = listener;
                // The whole row view is the click target, and its taps go to onClick below.
                view.setOnClickListener(this);

                flContainer = view.findViewById(R.id.flContainer);

                tv = view.findViewById(R.id.tvName);
                imageView = view.findViewById(R.id.imgBg);
                tvPlayCount = view.findViewById(R.id.tvPlayCount);
                tvTimeCount = view.findViewById(R.id.tvTimeCount);
                tvDateCount = view.findViewById(R.id.tvDateCount);
                rlMiddle = view.findViewById(R.id.rlMiddle);
            }

            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, this.getPosition());
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mClickListener = listener;
        }
    }

    /**********************************添加穿山甲广告*********************************************************/
    private TTAdNative mTTAdNative;
    /**
     * The loaded ad, held from onFullScreenVideoAdLoad until the cached callback shows it, then
     * cleared so that callback shows it at most once.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Set on the first download-progress callback and reset when the download goes idle, so the
     * start-of-download branch runs once per download.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Reset to false when a new ad loads and set to true when its video is cached.
     */
    private boolean mIsLoaded = false;// 视频是否加载完成

    /**
     * 加载插屏广告
     */
    private void loadInterstitialAd2() {
        // Requests one full-screen video ad for the given code id and shows it as soon as its
        // video is cached; the only caller is the delayed task posted in initData.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(CodeIds.Interstitial_Code_Id2)
                // 支持DeepLink
                .setSupportDeepLink(true)
                // 设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setExpressViewAcceptedSize(300, 300)
                // 期望视频的播放方向：竖屏
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            /**
             * 视频广告加载完毕
             */
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                // Storing the ad here is what lets the no-argument cached callback show it later.
                mttFullVideoAd = ttFullScreenVideoAd;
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

                /**
                 * 绑定下载器(仅对文件类型生效)
                 */
                mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                        /**
                         * 空闲状态
                         */
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        /**
                         * 下载进度
                         */
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            /**
                             * 开始下载时的状态
                             */
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        /**
                         * 暂停中
                         */
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        /**
                         * 下载失败
                         */
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        /**
                         * 下载完成
                         */
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        /**
                         * 安装完成
                         */
                    }
                });
            }

            // Of the two cached callbacks, only the no-argument one below shows the ad.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            /**
             * 视频缓存成功
             */
            @Override
            public void onFullScreenVideoCached() {
                mIsLoaded = true;// 视频已缓存完成
                if (mttFullVideoAd != null && mIsLoaded) {
                    // Shows the ad over this activity, then clears the field so a later cached
                    // callback finds nothing to show.
                    mttFullVideoAd.showFullScreenVideoAd(AlbumAty.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    mttFullVideoAd = null;
                } else {
                    TToast.show(AlbumAty.this, "请先加载广告");
                }
            }
        });
    }
}
