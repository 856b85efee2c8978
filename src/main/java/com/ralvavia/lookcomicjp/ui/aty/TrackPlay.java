/*
 * A player screen that takes the track list and start index from the shared GlobalVar fields and
 * plays them through XmPlayerManager, showing the current sound's title, text and cover, plus one
 * native express ad below. The order is initView, which binds and sizes the views, then init,
 * which starts the playlist and creates the ad loader, then initData, which loads the first ad.
 * Two listener fields receive player and audio-ad callbacks and keep the buttons, seek bar, texts
 * and cover in step, and they write the current index back to GlobalVar.position. refreshAd
 * reloads the ad on start, on each sound switch and on each pause; a timer hides each rendered ad
 * after 5 s.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.appbar.AppBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.utils.CodeIds;
import com.ralvavia.lookcomicjp.utils.DislikeDialog;
import com.ralvavia.lookcomicjp.utils.GlideRoundTransform;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;
import com.ralvavia.lookcomicjp.utils.ToolUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the app-bar offset listener so that collapsing the header fades in the toolbar
 * background and the title.
 */
public class TrackPlay extends BaseAty implements AppBarLayout.OnOffsetChangedListener{
    private ImageView ivCover;
    private TextView tvTitle, tvContent, tvContentTitle;
    private static final String TAG = "TrackPlay";
    private ImageView mBtnPreSound, mBtnNextSound, mBtnPlay;
    private Context mContext;
    private AppBarLayout appBar;
    private RelativeLayout rlCtrl;
    private TextView mBeginTime, mEndTime;
    private Toolbar toolbar;
    private IndicatorSeekBar mSeekBar;
    private ProgressBar mProgress;
    /**
     * False while the user drags the seek bar, so onPlayProgress does not move the thumb under the
     * finger; onStopTrackingTouch sets it back to true.
     */
    private boolean mUpdateProgress = true;
    private XmPlayerManager mPlayerManager;
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    /**
     * The one ad this screen holds. It is replaced on each successful load, and the previous one
     * is destroyed first; onDestroy destroys the last one.
     */
    private TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;
    private TTAdDislike mTTAdDislike;
    /**
     * Set just before render() so that the render callbacks can log the elapsed milliseconds.
     */
    private long startTime = 0;

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));

        mExpressContainer = findViewById(R.id.express_container);
        ivCover = findViewById(R.id.ivCover);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        toolbar = findViewById(R.id.toolbar);
        rlCtrl = findViewById(R.id.rlCtrl);
        appBar = findViewById(R.id.appbar);
        // Registers this activity, so onOffsetChanged runs on every scroll of the app bar.
        appBar.addOnOffsetChangedListener(this);

        mSeekBar = findViewById(R.id.seekBar);
        mProgress = findViewById(R.id.pbLoading);

        mBtnPreSound = findViewById(R.id.ivPre);
        mBtnNextSound = findViewById(R.id.ivNext);
        mBtnPlay = findViewById(R.id.ivPlayPause);
        mBeginTime = findViewById(R.id.tvBeginTime);
        mEndTime = findViewById(R.id.tvEndTime);
        tvContentTitle=findViewById(R.id.tvContentTitle);

        // Sizes from the screen width, not the view's width. For a 1080 px wide screen the cover
        // becomes 1080×1080 and the control bar 216 px tall, because 1080 × 0.2 = 216.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams imgParams = ivCover.getLayoutParams();
        ViewGroup.LayoutParams rlCtrlParams = rlCtrl.getLayoutParams();

        // Changes the existing LayoutParams objects in place; no setLayoutParams call follows.
        imgParams.height = screenWidth;
        rlCtrlParams.height = (int) (screenWidth * 0.2);
    }

    @Override
    protected void init() {
        super.init();

        options = new RequestOptions()
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.img_loading);
        // Records "album" as the current play kind in shared global state.
        GlobalVar.whatPlay="album";
        // Precondition: GlobalVar.mList must hold an entry at GlobalVar.position. An empty list or
        // an index out of range throws here, before the player is touched.
        tvTitle.setText(GlobalVar.mList.get(GlobalVar.position).getTrackTitle());
        tvContentTitle.setText(GlobalVar.mList.get(GlobalVar.position).getTrackTitle());
        Glide.with(TrackPlay.this).load(GlobalVar.mList.get(GlobalVar.position).getCoverUrlLarge()).apply(options).into(ivCover);
        getAssets();
        // The description is the title followed directly by the intro, with no separator.
        tvContent.setText(GlobalVar.mList.get(GlobalVar.position).getTrackTitle() + GlobalVar.mList.get(GlobalVar.position).getTrackIntro());

        //player
        mContext = this;
        // Both listeners are added before playList, so they receive the callbacks for the sound
        // that playList starts.
        mPlayerManager = XmPlayerManager.getInstance(this);
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        mPlayerManager.addAdsStatusListener(mAdsListener);
        // play a playlist
        mPlayerManager.playList(GlobalVar.mList, GlobalVar.position);

        // Uses the same rule as updateButtonStatus: the enabled state takes the normal image, and
        // the disabled state takes the pressed image.
        if (mPlayerManager.hasPreSound()) {
            //设置按钮是否可用
            mBtnPreSound.setEnabled(true);
            //设置按钮图片 按钮背景
            mBtnPreSound.setImageResource(R.drawable.player_toolbar_previous_normal);

        } else {
            mBtnPreSound.setEnabled(false);
            mBtnPreSound.setImageResource(R.drawable.player_toolbar_previous_pressed);
        }

        if (mPlayerManager.hasNextSound()) {
            //设置按钮是否可用
            mBtnNextSound.setEnabled(true);
            //设置按钮图片 按钮背景
            mBtnNextSound.setImageResource(R.drawable.player_toolbar_next_normal);

        } else {
            mBtnNextSound.setEnabled(false);
            mBtnNextSound.setImageResource(R.drawable.player_toolbar_next_pressed);
        }

        // Right after playList the player may not yet report playing. The button then stays
        // disabled until an audio-ad callback (onStartPlayAds, onStartGetAdsInfo or
        // onCompletePlayAds) enables it.
        if (mPlayerManager.isPlaying()) {
            //设置按钮是否可用
            mBtnPlay.setEnabled(true);
            //设置按钮图片 按钮背景
            mBtnPlay.setImageResource(R.drawable.player_toolbar_pause_normal);

        } else {
            mBtnPlay.setEnabled(false);
            mBtnPlay.setImageResource(R.drawable.player_toolbar_pause_pressed);
        }

        // refreshAd relies on this loader, so init must have run before any call to refreshAd,
        // including the first one from initData.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the first ad after the views and the loader exist.
        refreshAd();
    }

    private void refreshAd() {
        // Clears the previous ad view before the new request, so a failed or empty load leaves the
        // container empty.
        mExpressContainer.removeAllViews();
        // Asks for a single express ad under the flow code id from CodeIds.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIds.FLow_Code_Id)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the container stays empty, and mTTAd keeps any earlier ad until
                // the next successful load or onDestroy.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result changes nothing, and the earlier ad object stays in
                // mTTAd.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The ad shown before is released first, as onDestroy does for the last one.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                // Only the first ad is used, because the slot asks for one.
                mTTAd = ads.get(0);
                // The listeners are bound before render(), so the render result reaches
                // onRenderSuccess or onRenderFail.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A failed render only logs the time it took; the container stays as refreshAd
                // left it.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The log shows the milliseconds from startTime to now, for example 350 if the
                // render finished 350 ms after render() was called.
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mExpressContainer.setVisibility(View.VISIBLE);
                // Clears the container again before adding, so at most one ad view is present even
                // if renders overlap.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
                // After 5000 ms the timer thread posts mHideExpressAd to cwjHandler, which removes
                // and hides the ad on the thread that built this activity. cancel() ends this
                // one-shot task.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // UI thread
                        cwjHandler.post(mHideExpressAd);
                        cancel();
                    }
                }, 5000);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // The download listener is attached only to download-type ads; every other type returns
        // after the dislike setup.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //设置下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only flips the flag on the first active-download callback; later progress
                // callbacks find it already true.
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
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // bindAdListener always passes false, so the default dislike callback below is the path
        // used here. The custom dialog branch needs non-empty filter words.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
            // With no filter words no dialog is installed, and the ad keeps its default dislike
            // behaviour.
            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(this, ad.getDislikeInfo());
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            // Returns after installing the custom dialog, so the default callback is not also set.
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Picking a reason removes the ad view but leaves the container visible;
                // mHideExpressAd then finds no child and does nothing.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen leads to onDestroy, which detaches the listeners and destroys
                // the ad.
                finish();
            }
        });
        mSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Pauses progress updates while the user is dragging.
                mUpdateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Converts the thumb position to a fraction; for example, progress 30 of max 100
                // seeks to 0.3 of the sound.
                mPlayerManager.seekToByPercent(seekBar.getProgress() / (float) (seekBar.getMax()));
                mUpdateProgress = true;
            }
        });
        mBtnPreSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放前一首
                mPlayerManager.playPre();
            }
        });
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放
                System.out.println("MainFragmentActivity.onClick   " + mPlayerManager.isPlaying());
                // Toggles based on the player's current state. onPlayStart and onPlayStop also set
                // the same images when the player reports the change.
                if (mPlayerManager.isPlaying()) {
                    mPlayerManager.pause();
                    mBtnPlay.setImageResource(R.drawable.player_toolbar_play_normal);

                } else {
                    mPlayerManager.play();
                    mBtnPlay.setImageResource(R.drawable.player_toolbar_pause_normal);
                }
            }
        });
        mBtnNextSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayerManager.playNext();
            }
        });
    }


    /**
     * Player callbacks that keep the screen in step with the sound currently playing.
     */
    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onSoundPrepared() {
            Log.i(TAG, "onSoundPrepared");
            // Seeking is allowed once the sound is prepared, and the loading spinner is hidden.
            mSeekBar.setEnabled(true);
            mProgress.setVisibility(View.GONE);
        }

        /**
         * Called when the current sound changes; refreshes title, description, cover and the ad.
         * @param oldModel previous sound
         * @param newModel new sound
         */
        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {

            Log.i(TAG, "onSoundSwitch index:" + newModel);
            // Reads the current sound from the manager, not from newModel, so the texts follow
            // what the player now holds.
            PlayableModel model = mPlayerManager.getCurrSound();
            if (model != null) {
                String title = null;
                String trackIntroPic = null;
                String content = null;

                // Handles three model kinds. Any other kind leaves title, picture and content
                // null, and those nulls are still passed to the views and to Glide.
                if (model instanceof Track) {
                    Track track = (Track) model;
                    title = track.getTrackTitle();
                    trackIntroPic = track.getCoverUrlLarge();
                    content = track.getTrackIntro();

                } else if (model instanceof Schedule) {
                    Schedule schedule = (Schedule) model;
                    title = schedule.getRelatedProgram().getProgramName();
                    trackIntroPic = schedule.getRelatedProgram().getBackPicUrl();
                    content = schedule.getRadioName();

                } else if (model instanceof Radio) {
                    Radio radio = (Radio) model;
                    title = radio.getRadioName();
                    trackIntroPic = radio.getCoverUrlLarge();
                    content = radio.getRadioDesc();
                }
                tvTitle.setText(title);
                tvContent.setText(content);
                tvContentTitle.setText(title);
                // This cover load uses rounded corners and the launcher icon on error, unlike the
                // first load in init.
                Glide.with(TrackPlay.this).load(trackIntroPic).apply(new RequestOptions()
                        .placeholder(R.drawable.img_loading)
                        .error(R.mipmap.ic_launcher)
                        .transform(new GlideRoundTransform(TrackPlay.this, 4)))
                        .into(ivCover);

                // Each sound switch loads a new ad.
                refreshAd();
            }
            // Runs even when there is no current sound, so the buttons and GlobalVar.position
            // always follow the player.
            updateButtonStatus();
        }

        private void updateButtonStatus() {
            if (mPlayerManager.hasPreSound()) {
                //设置按钮是否可用
                mBtnPreSound.setEnabled(true);
                //设置按钮图片 按钮背景
                mBtnPreSound.setImageResource(R.drawable.player_toolbar_previous_normal);

            } else {
                mBtnPreSound.setEnabled(false);
                mBtnPreSound.setImageResource(R.drawable.player_toolbar_previous_pressed);
            }

            if (mPlayerManager.hasNextSound()) {
                mBtnNextSound.setEnabled(true);
                mBtnNextSound.setImageResource(R.drawable.player_toolbar_next_normal);

            } else {
                mBtnNextSound.setEnabled(false);
                mBtnNextSound.setImageResource(R.drawable.player_toolbar_next_pressed);
            }

            // Writes the player's index back to shared state, so GlobalVar.position follows skips
            // made through next and previous.
            GlobalVar.position = mPlayerManager.getCurrentIndex();
        }

        @Override
        public void onPlayStop() {
            Log.i(TAG, "onPlayStop");
            mBtnPlay.setImageResource(R.drawable.player_toolbar_play_normal);
        }

        @Override
        public void onPlayStart() {
            Log.i(TAG, "onPlayStart");
            mBtnPlay.setImageResource(R.drawable.player_toolbar_pause_normal);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            // 播放进度回调
            PlayableModel model = mPlayerManager.getCurrSound();
            // Defaults to an empty title, so with no current sound the header text is cleared.
            String title = "";
            if (model != null) {
                if (model instanceof Track) {
                    Track track = (Track) model;
                    title = track.getTrackTitle();
                } else if (model instanceof Schedule) {
                    Schedule schedule = (Schedule) model;
                    title = schedule.getRelatedProgram().getProgramName();
                } else if (model instanceof Radio) {
                    Radio radio = (Radio) model;
                    title = radio.getRadioName();
                }
            }
            tvTitle.setText(title);
            mBeginTime.setText(ToolUtil.formatTime(currPos));
            mEndTime.setText(ToolUtil.formatTime(duration));
            // The duration-0 check avoids a division by zero. For example, currPos 45000 and
            // duration 180000 give 4500000 / 180000 = 25, so the thumb moves to 25.
            if (mUpdateProgress && duration != 0) {
                mSeekBar.setProgress((int) ((float) (currPos * 100) / duration));
            }
            if (model instanceof Track) {
                System.out.println("MainFragmentActivity.onPlayProgress  " + currPos + "   " + duration + "   " + ((Track) model).getDuration());
            }
        }


        @Override
        public void onPlayPause() {
            Log.i(TAG, "onPlayPause");
            mBtnPlay.setImageResource(R.drawable.player_toolbar_play_normal);
            // Each pause also reloads the ad, so the container may show again after a timer has
            // hidden it.
            refreshAd();
        }

        @Override
        public void onSoundPlayComplete() {
            Log.i(TAG, "onSoundPlayComplete");
            // Only shows a short toast and resets the play image; it does not change the buttons
            // or the index.
            Toast.makeText(TrackPlay.this, "播放完成", Toast.LENGTH_SHORT).show();
            mBtnPlay.setImageResource(R.drawable.player_toolbar_play_normal);

        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // 播放器内部错误回调，如在播放该音频时遇到内部错误（如服务器问题导致的播放文件错误、音频文件错误、网络错误等），则返回对应错误
            Log.i(TAG, "XmPlayerException = onError " + exception.getMessage() + "   " + XmPlayerManager.getInstance(TrackPlay.this).isPlaying());
            System.out.println("MainFragmentActivity.onError   " + exception);
            mBtnPlay.setImageResource(R.drawable.player_toolbar_play_normal);
            // The extra toast appears only when the device has no network connection; other errors
            // only reset the image.
            if (!NetworkType.isConnectTONetWork(TrackPlay.this)) {
                Toast.makeText(TrackPlay.this, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public void onBufferProgress(int percent) {
            System.out.println("MainFragmentActivity.onBufferProgress   " + percent);
        }

        @Override
        public void onBufferingStart() {

            Log.i(TAG, "onBufferingStart   " + XmPlayerManager.getInstance(TrackPlay.this).isPlaying());
            // Disables seeking and shows the spinner while buffering; onBufferingStop and
            // onSoundPrepared reverse both.
            mSeekBar.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferingStop() {
            Log.i(TAG, "onBufferingStop");
            mSeekBar.setEnabled(true);
            mProgress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Maps the collapse to an alpha from 0 to 255. For example, an offset of -150 with a total
        // range of 300 gives 0.5, so the alpha is 127.
        float end = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
        int alpha = (int) (end * 255);
        // Only the alpha changes; the toolbar keeps a fixed pink RGB and the title stays white, so
        // both fade in together as the header collapses.
        toolbar.setBackgroundColor(Color.argb(alpha, 251, 130, 159));
        tvTitle.setTextColor(Color.argb(alpha, 255, 255, 255));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时释放
        CommonRequest.release();
        if (mPlayerManager != null) {
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
            mPlayerManager.removeAdsStatusListener(mAdsListener);
        }

        // Destroys the last ad held; earlier ones were destroyed when they were replaced in
        // onNativeExpressAdLoad.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    protected int setLayout() {
        // The layout whose view ids initView looks up.
        return R.layout.activity_track_play;
    }

    /**
     * 广告物料播放监听器
     */
    private IXmAdsStatusListener mAdsListener = new IXmAdsStatusListener() {
        @Override
        public void onStartPlayAds(Advertis ad, int position) {
            //广告开始播放时的回调
            Log.i(TAG, "onStartPlayAds, Ad:" + (ad != null ? ad.getName() : null) + ", pos:" + position);
            // Replaces the cover only when the ad has a non-empty image URL; otherwise the track
            // cover stays.
            if (ad != null && ad.getImageUrl() != null && !ad.getImageUrl().isEmpty()) {
                Glide.with(TrackPlay.this).load(ad.getImageUrl()).apply(new RequestOptions()
                        .placeholder(R.drawable.img_loading)
                        .error(R.mipmap.ic_launcher)
                        .transform(new GlideRoundTransform(TrackPlay.this, 4)))
                        .into(ivCover);
            }
            // Enables the play button, which init may have left disabled, and shows the pause
            // image while the ad plays.
            mBtnPlay.setEnabled(true);
            mBtnPlay.setImageResource(R.drawable.player_toolbar_pause_normal);
        }

        @Override
        public void onStartGetAdsInfo() {
            // 开始获取界面广告数据回调
            Log.i(TAG, "onStartGetAdsInfo");
            mBtnPlay.setEnabled(true);
            // Seeking is turned off from the moment ad info is requested; onCompletePlayAds turns
            // it back on.
            mSeekBar.setEnabled(false);
        }

        @Override
        public void onGetAdsInfo(final AdvertisList info) {
            //获取广告数据成功的回调
        }

        @Override
        public void onAdsStartBuffering() {
            Log.i(TAG, "onAdsStartBuffering");
        }

        @Override
        public void onAdsStopBuffering() {
            Log.i(TAG, "onAdsStopBuffering");

        }

        @Override
        public void onError(int what, int extra) {
            Log.i(TAG, "onError what:" + what + ", extra:" + extra);
        }

        @Override
        public void onCompletePlayAds() {
            Log.i(TAG, "onCompletePlayAds");
            mBtnPlay.setEnabled(true);
            mSeekBar.setEnabled(true);
            // Restores the cover after an audio ad, but only for Track sounds; Schedule and Radio
            // keep the ad image until the next sound switch.
            PlayableModel model = mPlayerManager.getCurrSound();
            if (model != null) {
                if (model instanceof Track) {
                    Track track = (Track) model;
                    Glide.with(TrackPlay.this).load(track.getCoverUrlLarge()).apply(new RequestOptions()
                            .placeholder(R.drawable.img_loading)
                            .error(R.mipmap.ic_launcher)
                            .transform(new GlideRoundTransform(TrackPlay.this, 4)))
                            .into(ivCover);
                }

            }
        }
    };

    // Removes and hides the express ad once the timer fires
    final Handler cwjHandler = new Handler();
    /**
     * Runs on the thread that built the activity, through cwjHandler. It acts only when an ad view
     * is still present, so a container already cleared by a dislike or a failed load is left as it
     * is.
     */
    final Runnable mHideExpressAd = new Runnable() {
        public void run() {
            if (mExpressContainer != null && mExpressContainer.getChildCount() > 0) {
                mExpressContainer.removeAllViews();
                mExpressContainer.setVisibility(View.GONE);
            }
        }
    };
}
