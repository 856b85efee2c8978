/*
 * Shows a vertically paged feed in which each page is either a record from the "cj_video" query or
 * a rendered express ad, all held in GlobalVar.objects, the same list the adapter reads. getData
 * fetches a randomly chosen page of records and appends it, then requests one ad, which appends
 * itself after it renders. When a record page is selected, its mp3 is loaded into one shared
 * MediaPlayer that starts itself and the icon animation once prepared; reaching the bottom fetches
 * another page. Tapping a page's player area moves the single shared VideoView into that page and
 * plays its video_url. Both players are reused across pages and released in onDestroy.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.coorchice.library.SuperTextView;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.inter.OnItemChildClickListener;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.utils.BlurTransformation;
import com.ralvavia.lookcomicjp.utils.CodeIds;
import com.ralvavia.lookcomicjp.utils.NetworkUtils;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;
import com.ralvavia.lookcomicjp.utils.UIUtils;
import com.ralvavia.lookcomicjp.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * 视频
 */
public class VideoAty extends BaseAty implements OnItemChildClickListener {

    private RecyclerView recyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private DrawAdapter drawAdapter;
    /**
     * Context for building the player views and for Glide calls in the adapter; the initializer
     * runs with the activity itself.
     */
    private Context mContext = this;
    private StandardVideoController mController;
    private ErrorView mErrorView;
    private CompleteView mCompleteView;
    private TitleView mTitleView;
    /**
     * The only VideoView; startPlay moves it into whichever page is playing, so at most one page
     * holds it at a time.
     */
    private VideoView mVideoView;
    /**
     * Adapter position whose container holds mVideoView, or -1 when none; startPlay compares
     * against it to ignore repeat taps.
     */
    private int mCurPos = -1;
    /**
     * Field initializers run in order, so this starts at -1 too; the idle-state listener later
     * copies mCurPos into it.
     */
    private int mLastPos = mCurPos;
    /**
     * Record count from the launching intent; getPage uses it to bound the random page number.
     */
    private int total = 0;
    /**
     * Used both as the query limit and as the divisor that turns total into a page count in
     * getPage.
     */
    private int pageSize = 5;
    private int page = 1;
    /**
     * Size of the most recently received page; getData zeroes it before each query.
     */
    private int rangCount = 0;
    /**
     * Parsed from the "obj" extra in init, then replaced in startPlay by the record being played.
     */
    private AVObject avObject;
    private Random random;
    /**
     * "最新" means no tag filter in getData; init replaces this default with the "tag" extra.
     */
    private String tag = "最新";
    private TTAdNative mTTAdNative;
    /**
     * One player for every page's mp3; each selection resets it and loads a new data source.
     */
    private MediaPlayer mediaPlayer;
    /** Set once the current page's mp3 is prepared; until then a tap on its icon does nothing. */
    private boolean isPrepared = false;
/**
 * Background of the selected page's ivMp3; started when audio is prepared or replayed, stopped and
 * rewound on completion.
 */
private AnimationDrawable animationDrawable;

    /**
     * List size captured in onNext, used as the first index of the range insert.
     */
    private int oldIdx = 0;

    /**
     * Creates the RecyclerView reference and the shared MediaPlayer; setListener attaches
     * listeners to this player, so it must exist before that runs.
     */
    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) fvbi(R.id.recyclerView);

        mediaPlayer = new MediaPlayer();
        // Routes the mp3 through the music stream, so the media volume controls apply.
        mediaPlayer .setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Without a network this returns before the adapter and layout manager exist; initData and
     * setListener make the same check, so neither touches the unset fields.
     */
    @Override
    protected void init() {
        super.init();

        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.NONE) {
            return;
        }

        avObject = AVObject.parseAVObject(getIntent().getStringExtra("obj"));

        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        // With no "total" extra this is 0, which makes getPage return page 1.
        total = intent.getIntExtra("total", 0);

        random = new Random();

        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 155);

        // Covers shown by loadCover get the loading image while fetching and the picture drawable
        // if loading fails.
        options = new RequestOptions()
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.picture);

        //创建视频的管理器
        initVideoView();
        //设置布局管理器
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        // The vertical ViewPagerLayoutManager shows one item per screen and reports page selection
        // through the listener set in setListener.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                FrameLayout frameLayout = view.findViewById(R.id.player_container);
                if (frameLayout != null) {
                    View v = frameLayout.getChildAt(0);
                    // The full-screen check keeps a video playing while it is shown full screen.
                    if (v != null && v == mVideoView && !mVideoView.isFullScreen()) {
                        releaseVideoView();
                    }
                }
            }
        });
        // The adapter keeps a reference to GlobalVar.objects itself, so every append in getData
        // and the ad callback becomes visible once the adapter is notified.
        drawAdapter = new DrawAdapter(GlobalVar.objects);
        drawAdapter.setOnItemChildClickListener(this);
        // Each holder takes this listener when it is created, so it is set before setAdapter; only
        // the typed onItemInnerClick does anything, and a "toolbar" type matches no case.
        drawAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemInnerClick(int position) {

            }

            @Override
            public void onItemInnerClick(String type, int position) {
                AVObject avo;
                switch (type) {
                    case "book":
                        // Ad entries are not AVObject, so they leave avo null.
                        if(GlobalVar.objects.get(position) instanceof AVObject){
                            avo = (AVObject)GlobalVar.objects.get(position);
                        }else{
                            avo=null;
                        }
                        // Opens WordAty with the record's "hy" value; this screen stays open
                        // underneath.
                        Intent intent = new Intent(VideoAty.this,WordAty.class);
                        intent.putExtra("hy",avo.getString("hy"));
                        startActivity(intent);
                        break;
                    case "category":
                        if(GlobalVar.objects.get(position) instanceof AVObject){
                            avo = (AVObject)GlobalVar.objects.get(position);
                        }else{
                            avo=null;
                        }

                        // Opens ZjAty filtered by category with an empty comic_name, and finish
                        // removes this screen from the back stack.
                        Intent intent1 = new Intent(VideoAty.this,ZjAty.class);
                        intent1.putExtra("category", avo.getString("category"));
                        intent1.putExtra("comic_name","");
                        startActivity(intent1);
                        finish();
                        break;
                    case "comic":
                        if(GlobalVar.objects.get(position) instanceof AVObject){
                            avo = (AVObject)GlobalVar.objects.get(position);
                        }else{
                            avo=null;
                        }

                        // Same as the category case but passes comic_name and leaves category
                        // empty.
                        Intent intent2 = new Intent(VideoAty.this,ZjAty.class);
                        intent2.putExtra("comic_name", avo.getString("comic_name"));
                        intent2.putExtra("category","");
                        startActivity(intent2);
                        finish();
                        break;
                    case "mp3":
                        // start() is only valid once the mp3 is prepared.
                        if (!isPrepared) {
                            break;
                        }
                        // start() has no effect on a running AnimationDrawable, so stopping first
                        // makes the animation run again from its first frame; MediaPlayer.start
                        // after completion replays the file from the beginning.
                        animationDrawable.stop();
                        mediaPlayer.start();
                        animationDrawable.start();

                        break;

                }
            }
        });
        recyclerView.setAdapter(drawAdapter);

        //穿山甲广告下载
        mTTAdNative = TTAdManagerHolder.get().createAdNative(VideoAty.this);
    }

    /**
     * Loads the first page of records unless there is no network.
     */
    @Override
    protected void initData() {
        super.initData();
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.NONE) {
            return;
        }

        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Each call draws a fresh random page, so pages are not fetched in order and the same page
        // can be appended more than once.
        rangCount = 0;
         page = getPage();

        AVQuery q = new AVQuery<>("cj_video");
        // Any other tag narrows the query to records whose tag field contains it.
        if (!tag.equals("最新")) {
            q.whereContains("tag", tag);
        }
        // Newest first, so page 1 holds the most recent records.
        q.orderByDescending("createdAt");
        q.limit(pageSize);
        // For example, page 2 with pageSize 5 gives skip(5) and limit(5).
        q.skip((page - 1) * pageSize);
        // findInBackground emits the page as one list; onError is empty, so a failed query leaves
        // the feed unchanged.
        q.findInBackground().subscribe(new Observer<List<AVObject>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AVObject> list) {

                // The adapter holds this same list, so appending here is what it shows; the notify
                // call below must follow every change.
                // oldIdx is the list size when the page arrives, after any ad or other page
                // appended meanwhile, so the range notification starts at the first new index.
                // For example, 12 items plus a page of 5 gives notifyItemRangeInserted(12, 5).
                oldIdx = GlobalVar.objects.size();
                GlobalVar.objects.addAll(list);
                rangCount = list.size();

                //更新列表
                drawAdapter.notifyItemRangeInserted(oldIdx, rangCount);
                // One ad is requested for each non-empty page; an empty page adds neither records
                // nor ad.
                if (list.size() > 0) {
                    loadExpressDrawNativeAd();
                }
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
     * 加载模板广告
     */
    private void loadExpressDrawNativeAd() {

        // The ad view is offered the screen width and height from UIUtils so it can fill a full
        // page.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        float expressViewHeight = UIUtils.getHeight(this);

        // setAdCount(1) asks for a single draw ad per request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIds.Express_Draw_Code_Id)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .build();
        // Load errors are only logged; no placeholder page is inserted.
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Nothing is inserted when the SDK returns no ads.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                for (TTNativeExpressAd ad : ads) {

                    // Every playback callback is a no-op except onClickRetry, which only logs.
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                        @Override
                        public void onVideoError(int i, int i1) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {
                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long l, long l1) {

                        }

                        @Override
                        public void onVideoAdComplete() {

                        }

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");
                        }

                        @Override
                        public void onVideoLoad() {

                        }
                    });

                    //设置广告是否允许视频播放时自由控制播放过程
                    ad.setCanInterruptVideoPlay(true);

                    //设置广告互动监听回调
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        // The ad becomes a page only after its view renders, so a failed render
                        // adds nothing; its index is the list size at that moment, which can come
                        // after pages that arrived meanwhile.
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (ad != null) {
                                int insertId = GlobalVar.objects.size();
                                GlobalVar.objects.add(ad);
                                // Inserting at the old size notifies exactly the one appended
                                // slot, for example index 17 when the list held 17 items.
                                drawAdapter.notifyItemRangeInserted(insertId, 1);

                            }

                        }
                    });

                    //对广告的view进行渲染
                    ad.render();
                }


            }
        });
    }

    /**
     * 初始化Videoiew
     */
    private void initVideoView() {
        // Builds the shared player and its controller once; startPlay later only reparents and
        // reconfigures them.
        mVideoView = new VideoView(mContext);
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoView播放状态
                if (playState == VideoView.STATE_IDLE) {
                    // Idle means the player was released or reset, so it leaves its page container
                    // and mCurPos drops to -1, letting the same page start again on the next tap.
                    Utils.removeViewFormParent(mVideoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                }
            }
        });
        //创建StandardVideoController
        mController = new StandardVideoController(mContext);
        // Error, complete, title, playback-control and gesture components are stacked on the one
        // controller, and mTitleView is kept so startPlay can set each video's title.
        mErrorView = new ErrorView(mContext);
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(mContext);
        mController.addControlComponent(mCompleteView);
        mTitleView = new TitleView(mContext);
        mController.addControlComponent(mTitleView);
        mController.addControlComponent(new VodControlView(mContext));
        mController.addControlComponent(new GestureView(mContext));
        // Turns off sensor-driven rotation, keeping the screen in portrait while playing.
        mController.setEnableOrientation(false);

        mVideoView.setVideoController(mController);
    }


    /**
     * Stops the shared player, leaves full screen if needed and forces portrait before marking no
     * page as playing; both the detach listener and startPlay call it.
     */
    private void releaseVideoView() {
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        // Only requests portrait when the orientation differs, so calls from portrait cause no
        // extra orientation request.
        if (getRequestedOrientation() !=
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mCurPos = -1;

    }


    /**
     * Setting the loading image first keeps a recycled holder from showing the previous record's
     * cover while Glide fetches the new one; FIT_XY stretches the image to the thumb bounds.
     */
    private void loadCover(ImageView imageView, String imageUrl) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.img_loading);
        Glide.with(this).load(imageUrl).apply(options).into(imageView);

    }


    /**
     * Uses mLayoutManager from init, so this must run after init; with no network both skip their
     * setup.
     */
    @Override
    protected void setListener() {
        super.setListener();

        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.NONE) {
            return;
        }

        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            // Handles the first page the same way onPageSelected handles later pages, loading its
            // mp3.
            @Override
            public void onInitComplete() {
                //初始化第一条
                onLayoutComplete();
            }

            // Only logs the released position; neither branch releases anything.
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);

                if(GlobalVar.objects.get(position) instanceof AVObject){
//判断是否是广告
                }else {

                }

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                // Reaching the last page triggers another random page fetch, which appends more
                // pages below.
                if (isBottom) {  //滑动到底部，自动加载下一页数据
                    getData();
                }

                // Only record pages carry an mp3; selecting an ad page leaves the player as it is.
                if(GlobalVar.objects.get(position) instanceof AVObject){
//判断是否是广告
                     View parentView = mLayoutManager.findViewByPosition(position);
                     // A page without a laid-out view keeps the previous mp3 state.
                     if (parentView == null)
                         return;
                     // The ViewHolder constructor stores itself as the item view's tag, which is
                     // how it is reached from the layout manager.
                     DrawAdapter.ViewHolder viewHolder = (DrawAdapter.ViewHolder) parentView.getTag();


                    // The ivMp3 background must be an AnimationDrawable, or this cast throws.
                    animationDrawable  = (AnimationDrawable) viewHolder.ivMp3.getBackground();
                    try {
                        // Clearing the flag first makes mp3 taps do nothing until the new file is
                        // prepared; reset is required because MediaPlayer accepts setDataSource
                        // only in its idle state.
                        isPrepared = false;
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(((AVObject) GlobalVar.objects.get(position)).getString("mp3"));
                        // Preparation runs asynchronously and ends in the onPrepared listener
                        // below, which starts playback.
                        mediaPlayer.prepareAsync();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }

            // Expects the list to hold at least one item when the first layout completes, since it
            // reads index 0.
            private void onLayoutComplete() {
                if(GlobalVar.objects.get(0) instanceof AVObject){
//判断是否是广告
                    View parentView = mLayoutManager.findViewByPosition(0);
                    if (parentView == null)
                        return;
                    DrawAdapter.ViewHolder viewHolder = (DrawAdapter.ViewHolder) parentView.getTag();

                    animationDrawable  = (AnimationDrawable) viewHolder.ivMp3.getBackground();
                    try {
                        isPrepared = false;
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(((AVObject) GlobalVar.objects.get(0)).getString("mp3"));
                        mediaPlayer.prepareAsync();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

//        播放音频接口
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Playback starts on its own once prepared, and the flag lets later icon taps replay
            // it.
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mediaPlayer.start();

                animationDrawable.start();

            }
        });

        // Stopping alone would leave the icon on its current frame; selecting frame 0 shows the
        // first frame again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        });
    }


    /**
     * Does nothing for the page already playing; otherwise releases the current video, then moves
     * the shared player into the tapped page and starts it.
     */
    protected void startPlay(int position) {
        if (mCurPos == position) return;
        if (mCurPos != -1) {
            releaseVideoView();
        }

        // Only record pages have a player container, so the item at this position is an AVObject.
        avObject=  ((AVObject) GlobalVar.objects.get(position));

         mTitleView.setTitle(avObject.getString("ry"));

         View itemView = mLayoutManager.findViewByPosition(position);
        // If the page has no view, this returns after setting the title but before mCurPos
        // changes, so nothing is marked as playing.
        if (itemView == null)
            return;
         DrawAdapter.ViewHolder viewHolder = (DrawAdapter.ViewHolder) itemView.getTag();
        //把列表中预置的PrepareView添加到控制器中，注意isPrivate此处只能为true。
         mController.addControlComponent(viewHolder.mPrepareView, true);
        // A View can have only one parent, so the player is detached from its previous page before
        // being added here; addView would throw otherwise.
        Utils.removeViewFormParent(mVideoView);

        // Index 0 puts the video beneath the container's other children.
        viewHolder.mPlayerContainer.addView(mVideoView, 0);
        //播放之前将VideoView添加到VideoViewManager以便在别的页面也能操作它

        VideoViewManager.instance().add(mVideoView, "list");
        //开始播放
         mCurPos = position;
         // mCurPos is already set at this point, so a second tap on the same page returns at the
         // top of this method.
         mVideoView.setUrl( avObject.getString("video_url")); //设置视频地址

         mVideoView.start();
    }


    /**
     * Shows the page's PrepareView in its preparing state at once, before startPlay swaps in the
     * player.
     */
    @Override
    public void onItemChildClick(int position, View view) {
        //回调
        PrepareView prepareView = view.findViewById(R.id.prepare_view);
        prepareView.onPlayStateChanged(VideoView.STATE_PREPARING); //显示加载状态

        startPlay(position);//开始播放
    }

    /**
     * Picks a random page number from 1 to total / pageSize; for example total 23 gives 23 / 5 =
     * 4, nextInt(4) yields 0 to 3, so pages 1 to 4.
     */
    private int getPage() {
        // The threshold 5 equals pageSize, so total / pageSize is at least 1 and nextInt gets a
        // positive bound; below it only page 1 is used.
        if (total >= 5){
            return random.nextInt((total/pageSize)) + 1;
        }else {
            return  1;
        }
    }

    /**
     * Releases both shared players and removes the "list" entry that startPlay registered with
     * VideoViewManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (null != mediaPlayer){mediaPlayer.release();}
        VideoViewManager.instance().remove("list");
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_video_aty;
    }

    /**
     * Inner class, so it reads the activity's mContext, resources, TAG and loadCover, and its
     * close button calls the activity's finish.
     */
    class DrawAdapter extends RecyclerView.Adapter<DrawAdapter.ViewHolder> {


        /**
         * AVObject entries use TYPE_DATA; anything else, which here is a rendered ad, uses
         * TYPE_AD.
         */
        static final int TYPE_DATA = 0;
        static final int TYPE_AD = 1;

        private OnItemClickListener mClickListener;



        /**
         * The same list as GlobalVar.objects, so its size grows with every append made by the
         * activity.
         */
        List<Object> datas;

        public DrawAdapter(List<Object> datas) {
            this.datas = datas;
        }

        /**
         * Logs every lookup, which RecyclerView makes often during layout and binding.
         */
        @Override
        public int getItemViewType(int position) {
            Log.d(TAG, "getItemViewType--" + position);
            if (datas != null) {
                if (datas.get(position) instanceof AVObject) {
                    return TYPE_DATA;
                } else {
                    return TYPE_AD;
                }
            }
            return super.getItemViewType(position);
        }

        /**
         * Each holder receives mClickListener as it is at creation, so the listener must be set
         * before the first holder is built.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            View view ;
                switch (viewType) {
                    case TYPE_DATA:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draw_video, parent, false);
                        //动态设置布局高度，以达到在不同分辨率的手机上都能正常显示效果
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int width = dm.widthPixels;
                        FrameLayout mPlayerContainer = view.findViewById(R.id.player_container);
                        // The player height follows the screen width, for example 1080 px wide
                        // gives (int)(1080 * 0.56) = 604 px.
                        ViewGroup.LayoutParams layoutParams = mPlayerContainer.getLayoutParams();
                        //竖屏时，布局高度 = 手机宽度 * 视频宽高比（请根据您视频的宽高比进行修改）
                        layoutParams.height = (int) (width * 0.56);
                        viewHolder = new ViewHolder(view, mClickListener);
                        return viewHolder;
                    case TYPE_AD:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_draw_express, parent, false);

                        viewHolder = new ViewHolder(view, mClickListener);
                        return viewHolder;
                }

            // Reached only for a view type other than the two above, in which case it returns
            // null.
            return viewHolder;
        }

        /**
         * Record pages get their texts, blurred background and cover filled in; ad pages get the
         * ad's express view placed in their container.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (datas != null) {
                Object data = datas.get(position);
                switch (viewType) {
                    case TYPE_DATA:
                        AVObject avObject = (AVObject) data;
                        // The same image_url feeds both this blurred backdrop and the cover thumb.
                        Glide.with(mContext).load(avObject.getString("image_url"))
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 25, 38))).into(holder.ivBackground);
                        holder.tvRy.setText(avObject.getString("ry"));
                        // The jm and yb values are bracketed side by side, for example "a" and "b"
                        // give "[a] [b]".
                        holder.tvJmYb.setText("[" + avObject.getString("jm") + "] [" + avObject.getString("yb") + "]");
                        holder.tvCl.setText( "【" + avObject.getString("cl") + "】");
                        holder.tvHy.setText(avObject.getString("hy"));
                        holder.tvCj.setText("使用场景：" + avObject.getString("cj"));
                        holder.stvCategory.setText(avObject.getString("category"));
                        holder.stvComic.setText(avObject.getString("comic_name"));
                        loadCover(holder.mThumb, avObject.getString("image_url"));//显示封面图
                        // Every bind sets the toolbar's navigation action to close the activity.
                        holder.toolbar.setNavigationOnClickListener(v -> {
                            finish();
                        });

                        break;
                    case TYPE_AD:
                        //--DrawVideoAdapter---广告布局渲染---
                        TTNativeExpressAd ad = (TTNativeExpressAd) data;

                        // The container is emptied first so a rebound holder does not stack a
                        // second ad view.
                        if (ad != null) {
                            holder.iv_listitem_express.removeAllViews();
                            holder.iv_listitem_express.addView(ad.getExpressAdView());
                        }
                        break;
                }
            }

        }

        /**
         * Must be called before holders are created, since each ViewHolder copies this listener in
         * its constructor.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mClickListener = listener;
        }

        /**
         * Read in the ViewHolder constructor to decide whether the player container gets a click
         * handler, so it must be set before the adapter is attached.
         */
        private OnItemChildClickListener mOnItemChildClickListener;

        /**
         * Item子View点击监听器
         */

        public void setOnItemChildClickListener(OnItemChildClickListener listener) {
            mOnItemChildClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        /**
         * One holder class serves both layouts; views a layout lacks come back null from
         * findViewById, which is why each listener is attached behind a null check.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            Toolbar toolbar;
            RelativeLayout rlLayout;
            FrameLayout iv_listitem_express;
            ImageView ivBackground;
            public TextView tvRy;
            ImageView ivMp3;
            TextView tvJmYb;
            TextView tvCl;
            TextView tvHy;
            TextView tvCj;
            SuperTextView stvCategory;
            SuperTextView stvComic;
            SuperTextView stvBook;

            public ImageView mThumb;
            public FrameLayout mPlayerContainer;
            public PrepareView mPrepareView;

            private OnItemClickListener mListener;
            public ViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);

                mListener = listener;
                toolbar = itemView.findViewById(R.id.toolbar);
                // ad
                rlLayout = itemView.findViewById(R.id.rlLayout);
                iv_listitem_express =  itemView.findViewById(R.id.iv_listitem_express);

                // data
                ivBackground = itemView.findViewById(R.id.ivBackground);
                tvRy = itemView.findViewById(R.id.tvRy);
                ivMp3 = itemView.findViewById(R.id.ivMp3);
                if (null != ivMp3) {
                    ivMp3.setOnClickListener(this);
                }

                tvJmYb = itemView.findViewById(R.id.tvJmYb);
                tvCl = itemView.findViewById(R.id.tvCl);
                tvHy = itemView.findViewById(R.id.tvHy);
                tvCj = itemView.findViewById(R.id.tvCj);
                stvCategory = itemView.findViewById(R.id.stvCategory);
                if (null != stvCategory) {
                    stvCategory.setOnClickListener(this);
                }
                stvComic = itemView.findViewById(R.id.stvComic);
                if (null != stvComic) {
                    stvComic.setOnClickListener(this);
                }
                stvBook = itemView.findViewById(R.id.stvBook);
                if (null != stvBook) {
                    stvBook.setOnClickListener(this);
                }
                mPlayerContainer = itemView.findViewById(R.id.player_container);
                mPrepareView = itemView.findViewById(R.id.prepare_view);
                if (mPrepareView != null) {
                    mThumb = mPrepareView.findViewById(R.id.thumb);
                }
                // The container gets a click handler only if the child listener was set before
                // this holder was built.
                if (mOnItemChildClickListener != null && mPlayerContainer != null) {
                    mPlayerContainer.setOnClickListener(this);
                }
                // Stores the holder as the view's tag so code holding only the item view can reach
                // its fields.
                itemView.setTag(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.player_container) {
                    if (mOnItemChildClickListener != null) {
                        mOnItemChildClickListener.onItemChildClick(getLayoutPosition(), v);
                    }
                } else if (v.getId() == R.id.stvBook) {
                    mListener.onItemInnerClick("book", getLayoutPosition());
                } else if (v.getId() == R.id.toolbar) {
                    mListener.onItemInnerClick("toolbar", getLayoutPosition());
                } else if (v.getId() == R.id.ivMp3) {
                    mListener.onItemInnerClick("mp3", getLayoutPosition());
                } else if (v.getId() == R.id.stvCategory) {
                    mListener.onItemInnerClick("category", getLayoutPosition());
                } else if (v.getId() == R.id.stvComic) {
                    mListener.onItemInnerClick("comic", getLayoutPosition());
                }
            }
        }
    }
}
