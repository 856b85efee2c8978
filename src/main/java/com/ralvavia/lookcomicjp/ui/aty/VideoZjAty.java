/*
 * Shows one phrase entry, passed as a serialized AVObject in the "obj" extra: a blurred cover, its
 * text fields, a video in a VideoView driven by a StandardVideoController, and an mp3 read through
 * a MediaPlayer while a frame animation on ivMp3 runs. initView binds the views and click
 * handlers, init parses the entry and starts both players, and setListener attaches the
 * MediaPlayer callbacks, so it relies on init having created mediaPlayer. With no network, init
 * and setListener return early and every handler that needs the entry returns at once. onDestroy
 * releases both players.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.leancloud.AVObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.coorchice.library.SuperTextView;
import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;
import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.utils.BlurTransformation;
import com.ralvavia.lookcomicjp.utils.NetworkUtils;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;

import java.io.IOException;

public class VideoZjAty extends BaseAty {
    /**
     * Parsed from the "obj" extra in init. It stays null when init found no network.
     */
    private AVObject avObject;
    private ImageView ivBackground, ivMp3;
    private RelativeLayout rlLayout;
    private VideoView mVideoView;
    private TextView tvRy, tvJmYb, tvHy, tvCl, tvCj;
    private Toolbar toolbar;
    private Context mContext = this;
    private MediaPlayer mediaPlayer; // 媒体音频
    /**
     * Background of ivMp3, read in init. It runs while the mp3 plays and is put back to its first
     * frame when playback completes.
     */
    private AnimationDrawable animationDrawable;// 帧动画
    /** Set once the mp3 is prepared; before that (or with no network) a tap on ivMp3 does nothing. */
    private boolean isPrepared = false;
    private SuperTextView stvCategory, stvComic, stvBook;
    private TTAdNative mTTAdNative;

    @Override
    protected void initView() {
        super.initView();
        toolbar = (Toolbar) fvbi(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBackground = (ImageView) fvbi(R.id.ivBackground);
        ivMp3 = (ImageView) fvbi(R.id.ivMp3);
        rlLayout = (RelativeLayout) fvbi(R.id.rlLayout);
        tvRy = (TextView) fvbi(R.id.tvRy);
        tvJmYb = (TextView) fvbi(R.id.tvJmYb);
        tvCl = (TextView) fvbi(R.id.tvCl);
        tvHy = (TextView) fvbi(R.id.tvHy);
        tvCj = (TextView) fvbi(R.id.tvCj);
        stvBook = (SuperTextView) fvbi(R.id.stvBook);
        mVideoView = (VideoView) fvbi(R.id.videoView2);
        stvCategory = (SuperTextView) fvbi(R.id.stvCategory);
        stvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network avObject was never read, so there is nothing to open.
                if (avObject == null) {
                    return;
                }
                // Sends the category with an empty comic_name. finish() takes this screen off the
                // back stack, so going back from ZjAty skips it.
                Intent intent = new Intent(VideoZjAty.this, ZjAty.class);
                intent.putExtra("category", avObject.getString("category"));
                intent.putExtra("comic_name", "");
                startActivity(intent);
                finish();
            }
        });
        stvComic = (SuperTextView) fvbi(R.id.stvComic);
        stvComic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avObject == null) {
                    return;
                }
                // Mirror of the category chip: comic_name filled, category left empty, and this
                // screen is closed.
                Intent intent = new Intent(VideoZjAty.this, ZjAty.class);
                intent.putExtra("category", "");
                intent.putExtra("comic_name", avObject.getString("comic_name"));
                startActivity(intent);
                finish();
            }
        });
        fvbi(R.id.stvBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avObject == null) {
                    return;
                }
                // Unlike the two chips, this keeps the screen open, so going back from WordAty
                // returns here.
                Intent intent = new Intent(VideoZjAty.this, WordAty.class);
                intent.putExtra("hy", avObject.getString("hy"));
                startActivity(intent);
            }
        });
        fvbi(R.id.ivMp3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() is only valid once the mp3 is prepared.
                if (!isPrepared) {
                    return;
                }
                // AnimationDrawable.start() only restarts from frame 0 when it is not running, so
                // stopping first makes each tap replay the icon animation. MediaPlayer.start()
                // after completion plays the mp3 again from the beginning.
                animationDrawable.stop();
                mediaPlayer.start();
                animationDrawable.start();
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Roughly 16:9. A 1080-pixel-wide screen gives 1080 * 0.56 = 604.8, truncated to 604
        // pixels.
        mVideoView.getLayoutParams().height = (int) (screenWidth * 0.56);
    }

    @Override
    protected void init() {
        super.init();
        // Without a network the screen stays empty. mediaPlayer and avObject are never created,
        // which is why setListener returns on the same check and the click listeners on null.
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.NONE) {
            return;
        }
        // Created only on the network path, so later code must null-check it or repeat the network
        // test.
        mediaPlayer = new MediaPlayer();
        // 设置音频流的类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        String objString = getIntent().getStringExtra("obj");
        avObject = AVObject.parseAVObject(objString);
        // 设置状态栏，必须在setContentView方法之后调用
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 155);
        options = new RequestOptions()
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.picture);
        // The cast requires ivMp3's background in the layout to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ivMp3.getBackground();
        // 封面虚化
        Glide.with(mContext)
                .load(avObject.getString("image_url"))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 25, 38)))
                .into(ivBackground);
        tvRy.setText(avObject.getString("ry"));
        // String concatenation renders a missing field as "null". For example, jm "たべる" and yb
        // "taberu" give "[たべる] [taberu]".
        tvJmYb.setText("[" + avObject.getString("jm") + "] [" + avObject.getString("yb") + "]");
        tvCl.setText("【" + avObject.getString("cl") + "】");
        tvHy.setText(avObject.getString("hy"));
        tvCj.setText("使用场景：" + avObject.getString("cj"));
        stvCategory.setText(avObject.getString("category"));
        stvComic.setText(avObject.getString("comic_name"));
        //创建一个控制器
        StandardVideoController controller = new StandardVideoController(this);
        //根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(true);
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        Glide.with(this).load(avObject.getString("image_url")).into(thumb);
        controller.addControlComponent(prepareView);
        CompleteView completeView = new CompleteView(this);//播放完成界面
        controller.addControlComponent(completeView);
        ErrorView errorView = new ErrorView(this);//错误界面
        controller.addControlComponent(errorView);
        TitleView titleView = new TitleView(this);//标题栏
        controller.addControlComponent(titleView);
        VodControlView vodControlView = new VodControlView(this);//点播控制条
        controller.addControlComponent(vodControlView);
        GestureView gestureControlView = new GestureView(this);//滑动调节亮度，音量，进度条
        controller.addControlComponent(gestureControlView);
        controller.setCanChangePosition(true);//是否可以滑动调节进度
        //设置标题
        titleView.setTitle(avObject.getString("ry"));
        controller.setEnableInNormal(true);//小屏时是否可以滑动调节进度，声音和亮度
        mVideoView.setVideoController(controller); //设置控制器
        mVideoView.setUrl(avObject.getString("video_url")); //设置视频地址
        mVideoView.addOnStateChangeListener(mOnStateChangeListener);
        // The video starts here while the mp3 is still preparing, so both can play at once.
        mVideoView.start();
        try {
            // reset returns the player to the idle state, where setDataSource is allowed. An
            // IOException is only logged, leaving the player idle, the animation stopped and taps
            // on ivMp3 ignored.
            mediaPlayer.reset();
            // 设置播放的网络资源
            mediaPlayer.setDataSource(avObject.getString("mp3"));
            // 异步准备，准备完成后在onPrepared中开始播放
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

    }

    // 加载封面
    private void loadCover(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.img_loading);
        Glide.with(this).load(url).apply(options).into(imageView);
    }

    /**
     * Only logs the video's width and height when playback reaches STATE_PLAYING. Player-state
     * changes are ignored.
     */
    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            //监听VideoView播放状态
            if (playState == VideoView.STATE_PLAYING) {
                int[] size = mVideoView.getVideoSize();
                L.d("视频宽：" + size[0]);
                L.d("视频高：" + size[1]);
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    };

    @Override
    protected void setListener() {
        super.setListener();
        // Repeats init's network test, because without a network mediaPlayer is null and setting
        // listeners would throw.
        if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.NONE) {
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start so that later taps on ivMp3 can replay the mp3. The mp3 starts
                // by itself once the asynchronous prepare finishes.
                isPrepared = true;
                mediaPlayer.start();
                animationDrawable.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Selecting frame 0 after stop puts the icon back to its resting look.
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mVideoView is bound in initView. mediaPlayer is null when init returned early.
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_video_zj_aty;
    }
}
