/*
 * Runs the app's main screen: a bottom tab bar whose tabs come from a comma-separated id list in
 * CodeIds.tabs, with each id mapped to one of three fragments that are hidden and shown rather
 * than replaced. init calls XmInit, which configures the audio request client in the main process
 * and wires notification buttons to MyPlayerReceiver broadcasts in the player process. It then
 * initialises the shared player with a notification and registers a status listener. initData
 * schedules a full-screen video ad load three seconds later, and the ad is shown as soon as its
 * video is cached. onDestroy unregisters the listener and releases the player and request
 * singletons.
 */
package com.ralvavia.lookcomicjp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.base.BaseApplication;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.reciver.MyPlayerReceiver;
import com.ralvavia.lookcomicjp.ui.fragment.HomeFragment;
import com.ralvavia.lookcomicjp.ui.fragment.MeFragment;
import com.ralvavia.lookcomicjp.ui.fragment.XmFragment;
import com.ralvavia.lookcomicjp.utils.CodeIds;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;
import com.ralvavia.lookcomicjp.utils.TToast;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.DeviceInfoProviderDefault;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDeviceInfoProvider;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appnotification.NotificationColorUtils;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.NetworkType;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseAty {
    private BottomBarLayout mBottomBarLayout;
    /**
     * Fragments in bar order: the i-th fragment belongs to the i-th item added to the bottom bar,
     * so positions reported by the bar index straight into this list.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * The icon and title arrays are indexed by tab id (0, 1 or 2), not by bar position, and
     * createBottomBarItem reads all three at the same id.
     */
    private int[] mNormalIconIds = {R.mipmap.tab_mx_normal, R.mipmap.tab_wt_normal, R.mipmap.tab_me_normal};
    private int[] mSelectedIconIds = {R.mipmap.tab_mx_selected, R.mipmap.tab_wt_selected, R.mipmap.tab_me_selected};
    private String[] mTitleIds = {"漫学", "我听", "我的"};
    /**
     * Bar position of the fragment now shown. It is static, so it is shared by every instance of
     * this activity, and it is reset to 0 only when initView builds at least one tab.
     */
    public static int mCurrentIndex;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it is 0 until the
     * first press.
     */
    private long mExitTime;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Becomes true in onFullScreenVideoCached, just before the cached ad is shown.
     */
    private boolean mIsLoaded = false;
    /**
     * Set once the ad's app download reports progress and cleared again when the download goes
     * idle.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Obtained in XmPlayerManager; the status listener, however, is added to and removed from
     * BaseApplication.xmPlayerManager.
     */
    private XmPlayerManager mPlayerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment state is restored after recreation: initView adds and tracks its own tab
        // fragments, and restored ones would lie untracked under them.
        super.onCreate(null);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        super.setFullScreen(true);
    }

    @Override
    protected void initView() {
        super.initView();
        mBottomBarLayout = findViewById(R.id.bbl);
        // A switch hides the previous fragment and shows the new one, so each tab keeps its views
        // and state. A fragment is added to layout_content only the first time its tab is chosen.
        // Example: moving from position 0 to 2 for the first time adds fragment 2 and hides 0;
        // going back to 0 then hides 2 and shows 0.
        mBottomBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                Log.i("MainActivity", "position: "+currentPosition);
                // 同一Fragment无需切换
                if (mCurrentIndex != currentPosition) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment to = mFragments.get(currentPosition);
                    Fragment from = mFragments.get(mCurrentIndex);
                    if (to.isAdded()) {
                        ft.hide(from).show(to);
                    } else {
                        ft.add(R.id.layout_content, to).hide(from);
                    }
                    // commitAllowingStateLoss lets the switch run even after the activity has
                    // saved its state, at the cost that the switch may be lost if the activity is
                    // later recreated.
                    ft.commitAllowingStateLoss();
                    // Recording the new position is what tells the next selection which fragment
                    // to hide.
                    mCurrentIndex = currentPosition;
                }
            }
        });
        // Tabs come only from CodeIds.tabs, for example "0,1,2". With an empty string no items or
        // fragments are created and nothing is added to layout_content.
        if (!CodeIds.tabs.equals("")) {
            String[] tabids = CodeIds.tabs.split(",");
            for (int i = 0; i < tabids.length; i++) {
                // parseInt throws NumberFormatException for any entry that is not a plain integer,
                // including one with spaces around the comma. An id outside 0..2 makes
                // createBottomBarItem throw ArrayIndexOutOfBoundsException before any fragment is
                // chosen for it.
                int tabId = Integer.parseInt(tabids[i]);
                BottomBarItem item = createBottomBarItem(tabId);
                mBottomBarLayout.addItem(item);
                if (tabId == 0) {
                    mFragments.add(new HomeFragment());
                } else if (tabId == 1) {
                    mFragments.add(new XmFragment());
                } else {
                    mFragments.add(new MeFragment());
                }
            }
            // Only the first tab's fragment is added here; the selection listener adds the others
            // the first time they are chosen.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mFragments.get(0)).commitAllowingStateLoss();
            mCurrentIndex = 0;
        }
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void init() {
        super.init();
        XmInit();
    }

    /**
     * 喜马拉雅
     */
    private void XmInit(){
        // Turns on debug logging in both the audio SDK and its media player.
        ConstantsOpenSdk.isDebug=true;
        XMediaPlayerConstants.isDebug = true ;
        // Sets the default nickname and info text that the player notification shows.
        XmPlayerConfig.getInstance(this).setDefualtNotificationNickNameAndInfo("看动漫学日语", "爱看动漫爱说日语");

        // The request client is configured only in the main process. The key and package id are
        // set on the singleton before init receives the secret and the device info provider.
        if(BaseUtil.isMainProcess(this)) {
            String path =getExternalFilesDir("mp3").getAbsolutePath() ;
            System.out.println("地址是 "+path);

            CommonRequest mXimalaya = CommonRequest.getInstanse() ;

            mXimalaya.setAppkey("YOUR_XIMALAYA_APP_KEY");
            //应用创建的时候应用的package name
            mXimalaya.setPackid("com.ralvavia.lookcomicjp");

            mXimalaya.init(this, "YOUR_XIMALAYA_APP_SECRET",getDeviceInfoProvider(this));
        }

        // In the player process the previous and next buttons get null intents, while the close
        // and play/pause buttons send broadcasts to MyPlayerReceiver. Both PendingIntents use
        // request code 0 and flags 0, but their actions differ, so the second does not replace the
        // first.
        if (BaseUtil.isPlayerProcess(this)) {
            XmNotificationCreater instanse = XmNotificationCreater.getInstanse(this);
            PendingIntent pendingIntent = null;
            instanse.setNextPendingIntent(pendingIntent);
            instanse.setPrePendingIntent(pendingIntent);
            //关闭操作广播
            Intent closeIntent = new Intent(
                    "com.ralvavia.lookcomicjp.Action_Close");
            closeIntent
                    .setClass(
                            this,
                            MyPlayerReceiver.class);
            PendingIntent close = PendingIntent
                    .getBroadcast(
                            this,
                            0,
                            closeIntent,
                            0);

            instanse.setClosePendingIntent(close);
            //播放控制接口,封装了播放操作  PendingIntent 设置给控制按钮

            Intent startOrPauseIntent = new Intent(
                    "com.ralvavia.lookcomicjp.Action_PAUSE_START");
            startOrPauseIntent.setClass(this, MyPlayerReceiver.class);
            PendingIntent startOrPausePendingIntent = PendingIntent
                    .getBroadcast(this, 0,
                            startOrPauseIntent, 0);

            instanse.setStartOrPausePendingIntent(startOrPausePendingIntent);
        }
        // Everything from here on runs in every process, not only the main one.
        mPlayerManager = XmPlayerManager.getInstance(this.getBaseContext());
        NotificationColorUtils.isTargerSDKVersion24More = true;

        Notification initNotification =XmNotificationCreater.getInstanse(this).initNotification(getApplicationContext(),MainActivity.class);
        // Casting to int keeps only the low 32 bits of the current time, so the id may be negative
        // and differs between launches.
        int notifyId = (int) System.currentTimeMillis();
        mPlayerManager.init(notifyId,initNotification);
        // The listener goes on the application-wide manager, and onDestroy removes it from that
        // same manager.
        BaseApplication.xmPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        // The callback removes itself before setting list-loop play mode, so the mode is set once
        // for this registration rather than on every later connection.
        mPlayerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {

            @Override
            public void onConnected() {

                mPlayerManager.removeOnConnectedListerner(this);

                mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP);
            }
        });
        // loadInterstitialAd2 calls mTTAdNative without a null check, so this line must run before
        // the delayed load fires.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }
    /**每次返回随机生成的oaid*/
    public IDeviceInfoProvider getDeviceInfoProvider(final Context context) {
        return new DeviceInfoProviderDefault(context){
            @Override
            public String oaid() {
                return UUID.randomUUID().toString().replace("-", "");
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
        // mHandler runs on the main looper, and the ad load starts 3000 ms after initData unless
        // BaseAty.onDestroy has dropped it first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd2();
            }
        }, 3000);
    }

    /**
     * Requests a full-screen video ad for CodeIds.Interstitial_Code_Id2, accepting a 300x300
     * express view in vertical orientation with deep links allowed. onError does nothing, so a
     * failed load leaves no ad and no retry.
     */
    private void loadInterstitialAd2() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeIds.Interstitial_Code_Id2)
                .setExpressViewAcceptedSize(300, 300)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is held in a field until the cached callback shows it.
                mttFullVideoAd = ad;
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
                // The download listener only tracks mHasShowDownloadActive: it becomes true on the
                // first progress report and false on idle.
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

            @Override
            public void onFullScreenVideoCached() {
                // The ad is shown directly from this callback. Clearing the field afterwards stops
                // this reference from showing the same ad a second time.
                mIsLoaded = true;
                if (mttFullVideoAd != null && mIsLoaded) {
                    //视频缓存完成后直接展示广告
                    mttFullVideoAd.showFullScreenVideoAd(MainActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    mttFullVideoAd = null;
                } else {
                    TToast.show(MainActivity.this, "请先加载广告");
                }
            }

            // This overload does nothing, so showing the ad depends only on the no-argument
            // callback above.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * index is a tab id, used for the icon and title arrays alike; marginTop(-5) pulls the title
     * up toward the icon.
     */
    private BottomBarItem createBottomBarItem(int index) {
        return new BottomBarItem.Builder(this)
                .titleTextSize(13)
                .titleNormalColor(R.color.textcolor3)
                .titleSelectedColor(R.color.textcolor9)
                .marginTop(-5)
                .create(mNormalIconIds[index], mSelectedIconIds[index], mTitleIds[index]);
    }

    @Override
    public void onBackPressed() {
        // Two back presses within 2000 ms exit. Example: a press at t=10000 shows the toast and
        // stores 10000; a press at 11500 differs by 1500 and finishes the activity, while a press
        // at 12500 instead shows the toast again. The first press always shows the toast because
        // mExitTime starts at 0.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards the removal against an unset application field; both singletons
        // are released after it.
        if (BaseApplication.xmPlayerManager != null){
            BaseApplication.xmPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        }
        XmPlayerManager.release();
        CommonRequest.release();
    }

    /**
     * Mostly logs player events. It toasts when a sound completes, and on errors only when no
     * network is connected.
     */
    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        public void onPlayStart() {
            Log.i("MainActivity", "onPlayStart");
        }

        public void onPlayPause() {
            Log.i("MainActivity", "onPlayPause");
        }

        public void onPlayStop() {
            Log.i("MainActivity", "onPlayStop");
        }

        // It shows the toast only when NetworkType reports no connection, then returns false in
        // every case.
        public boolean onError(XmPlayerException exception) {

            Log.i("MainActivity","XmPlayerException = onError " + exception.getMessage()
                    + "   " + XmPlayerManager.getInstance(MainActivity.this)
                    .isPlaying());
            System.out.println("MainFragmentActivity.onError   "
                    + exception);

            if (!NetworkType
                    .isConnectTONetWork(getApplicationContext())) {
                Toast.makeText(MainActivity.this, "没有网络导致停止播放", Toast.LENGTH_SHORT)
                        .show();
            }
            return false;
        }

        public void onSoundPlayComplete() {
            Log.i("MainActivity", "onSoundPlayComplete");
            Toast.makeText(MainActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
        }

        public void onSoundPrepared() {
            Log.i("MainActivity", "onSoundPrepared");
        }


        // Branches on the three playable types: Track, Schedule (read through its related program)
        // and Radio. It reads each one's name and cover, then calls updateButtonStatus whatever
        // the type.
        public void onSoundSwitch(PlayableModel oldModel,
                                  PlayableModel newModel) {
            Log.i("MainActivity", "onSoundSwitch index:"
                    + newModel);

            PlayableModel curSound = BaseApplication.xmPlayerManager
                    .getCurrSound();
            if (curSound != null) {
                if (curSound instanceof Track) {
                    Track track = (Track) curSound;
                    track.getTrackTitle();
                    track.getCoverUrlLarge();
                } else if (curSound instanceof Schedule) {
                    Schedule schedule = (Schedule) curSound;
                    schedule.getRelatedProgram().getProgramName();
                    schedule.getRelatedProgram()
                            .getBackPicUrl();
                } else if (curSound instanceof Radio) {
                    Radio radio = (Radio) curSound;
                    radio.getRadioName();
                    radio.getCoverUrlLarge();
                }
            }
            updateButtonStatus();
        }

        public void onBufferingStart() {
            Log.i("MainActivity", "onBufferingStart   "
                    + XmPlayerManager.getInstance(MainActivity.this)
                    .isPlaying());
        }

        public void onBufferingStop() {
            Log.i("MainActivity", "onBufferingStop");
        }

        // Reads the current sound's title by type, and logs position, duration and the track's own
        // duration only when the sound is a Track.
        public void onPlayProgress(int currPos, int duration) {
            PlayableModel curSound = BaseApplication.xmPlayerManager
                    .getCurrSound();
            if (curSound != null) {
                if (curSound instanceof Track) {
                    Track track = (Track) curSound;
                    track.getTrackTitle();
                } else if (curSound instanceof Schedule) {
                    Schedule schedule = (Schedule) curSound;
                    schedule.getRelatedProgram().getProgramName();
                } else if (curSound instanceof Radio) {
                    Radio radio = (Radio) curSound;
                    radio.getRadioName();
                }
            }

            if (curSound instanceof Track) {
                System.out.println("MainFragmentActivity.onPlayProgress  "
                        + currPos + "   " + duration + "   "
                        + ((Track) curSound).getDuration());
            }
        }

        public void onBufferProgress(int position) {
            System.out.println("MainFragmentActivity.onBufferProgress   "
                    + position);
        }


        private void updateButtonStatus() {
        }
    };

    /**
     * Logs the player's audio-ad events. onCompletePlayAds also queries the current sound from the
     * application-wide manager.
     */
    private IXmAdsStatusListener mAdsListener = new IXmAdsStatusListener() {

        @Override
        public void onStartGetAdsInfo() {
            Log.i("MainActivity", "onStartGetAdsInfo");
        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {

        }

        @Override
        public void onAdsStartBuffering() {
            Log.i("MainActivity", "onAdsStartBuffering");
        }

        @Override
        public void onAdsStopBuffering() {
            Log.i("MainActivity", "onAdsStopBuffering");
        }

        @Override
        public void onStartPlayAds(Advertis ad, int position) {
            Log.i("MainActivity", "onStartPlayAds, Ad:" + ad.getName()
                    + ", pos:" + position);
        }

        @Override
        public void onCompletePlayAds() {
            Log.i("MainActivity", "onCompletePlayAds");
            BaseApplication.xmPlayerManager
                    .getCurrSound();
        }

        @Override
        public void onError(int what, int extra) {
            Log.i("MainActivity", "onError what:" + what + ", extra:" + extra);
        }
    };
}
