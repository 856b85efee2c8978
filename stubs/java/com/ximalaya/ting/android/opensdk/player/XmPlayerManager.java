// Replacement of the Ximalaya open SDK's XmPlayerManager (not served by any registry): a small
// in-process player that streams the play URLs of a track list through android.media.MediaPlayer
// on the main thread and reports to status, ads and connection listeners as the SDK player does.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Meant to be used from the main thread. State queries (getCurrSound, getCurrentIndex, hasPreSound,
 * hasNextSound) answer for the new sound as soon as playList, playPre or playNext returns, while
 * the listeners hear about the switch from a message posted to the main looper, as they would
 * from a player running elsewhere.
 */
public class XmPlayerManager {
    private static final String TAG = "XmPlayerManager";
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private static XmPlayerManager sInstance;

    public interface IConnectListener {
        void onConnected();
    }

    private final Context appContext;
    private final Handler main = new Handler(Looper.getMainLooper());

    private final List<IXmPlayerStatusListener> statusListeners = new ArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new ArrayList<>();
    private final List<IConnectListener> connectListeners = new ArrayList<>();

    private int notifyId;
    private Notification notification;
    private boolean notificationShown;

    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private List<Track> playList = new ArrayList<>();
    private int currentIndex = -1;
    /** The sound the last onSoundSwitch announced. */
    private PlayableModel announcedSound;

    private MediaPlayer mediaPlayer;
    /** A data source is set: preparing, prepared, playing, paused or completed. */
    private boolean loaded;
    private boolean preparing;
    /** Prepared, started, paused or completed: start() and seekTo() are legal. */
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared = true;
    /** Raised by every new start request and by stop, so a pending start that is outdated does nothing. */
    private int startGeneration;
    private boolean startPending;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!playing || mediaPlayer == null) {
                return;
            }
            int pos = mediaPlayer.getCurrentPosition();
            int duration = Math.max(0, mediaPlayer.getDuration());
            for (IXmPlayerStatusListener l : statusListeners()) {
                l.onPlayProgress(pos, duration);
            }
            main.removeCallbacks(this);
            if (playing) {
                main.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private XmPlayerManager(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerManager(context);
        }
        return sInstance;
    }

    /** Stops and frees the player and forgets the singleton; the next getInstance makes a new one. */
    public static void release() {
        XmPlayerManager m;
        synchronized (XmPlayerManager.class) {
            m = sInstance;
            sInstance = null;
        }
        if (m != null) {
            m.shutdown();
        }
    }

    private void shutdown() {
        stop();
        stopProgress();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (notificationShown) {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(notifyId);
            }
            notificationShown = false;
        }
    }

    /** The notification is posted under notifyId whenever playback starts. */
    public void init(int notifyId, Notification notification) {
        this.notifyId = notifyId;
        this.notification = notification;
    }

    public void addOnConnectedListerner(final IConnectListener listener) {
        if (listener == null || connectListeners.contains(listener)) {
            return;
        }
        connectListeners.add(listener);
        // There is no player service to bind to, so the player is ready at once; the listener is
        // told from the main looper, after the caller's current code has finished.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (connectListeners.contains(listener)) {
                    listener.onConnected();
                }
            }
        });
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (listener != null && !adsListeners.contains(listener)) {
            adsListeners.add(listener);
        }
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
        adsListeners.remove(listener);
    }

    /**
     * The stub enum holds only PLAY_MODEL_LIST and PLAY_MODEL_LIST_LOOP, unlike the SDK's, which
     * also has single, single-loop and random modes; here only the loop mode changes what
     * onMediaCompletion does.
     */
    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        if (mode != null) {
            playMode = mode;
        }
    }

    /**
     * Plays a copy of tracks from index (clamped into the list). When the sound at index is the one
     * already loaded, it keeps its position and only resumes if it is not playing.
     */
    public void playList(List<Track> tracks, int index) {
        PlayableModel before = getCurrSound();
        playList = tracks == null ? new ArrayList<Track>() : new ArrayList<>(tracks);
        if (playList.isEmpty()) {
            currentIndex = -1;
            stop();
            return;
        }
        currentIndex = Math.max(0, Math.min(index, playList.size() - 1));
        scheduleStart(loaded && sameSound(before, getCurrSound()));
    }

    public void play() {
        if (prepared && !playing) {
            startPlayback();
        } else if (preparing || startPending) {
            startWhenPrepared = true;
        } else if (!loaded && getCurrSound() != null) {
            scheduleStart(false);
        }
    }

    public void pause() {
        if (playing) {
            mediaPlayer.pause();
            playing = false;
            stopProgress();
            for (IXmPlayerStatusListener l : statusListeners()) {
                l.onPlayPause();
            }
        } else if (preparing || startPending) {
            startWhenPrepared = false;
        }
    }

    public void stop() {
        startGeneration++;
        startPending = false;
        if (loaded) {
            stopProgress();
            mediaPlayer.reset();
            clearPlayState();
            for (IXmPlayerStatusListener l : statusListeners()) {
                l.onPlayStop();
            }
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            currentIndex--;
            scheduleStart(false);
        }
    }

    public void playNext() {
        if (hasNextSound()) {
            currentIndex++;
            scheduleStart(false);
        }
    }

    public boolean hasPreSound() {
        return currentIndex > 0 && currentIndex < playList.size();
    }

    public boolean hasNextSound() {
        return currentIndex >= 0 && currentIndex < playList.size() - 1;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** percent runs from 0 to 1; ignored until the sound is prepared. */
    public void seekToByPercent(float percent) {
        if (!prepared || mediaPlayer == null) {
            return;
        }
        int duration = mediaPlayer.getDuration();
        if (duration > 0) {
            float p = Math.max(0f, Math.min(1f, percent));
            mediaPlayer.seekTo((int) (duration * p));
        }
    }

    /**
     * Only a Track from the current list is ever returned; the SDK can also hand back a Radio or
     * Schedule for live radio, which this stub never plays.
     */
    public PlayableModel getCurrSound() {
        return currentTrack();
    }

    /** -1 when there is no list. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    // ------------------------------------------------------------------------------------------

    private Track currentTrack() {
        if (currentIndex >= 0 && currentIndex < playList.size()) {
            return playList.get(currentIndex);
        }
        return null;
    }

    private static boolean sameSound(PlayableModel a, PlayableModel b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.getClass() == b.getClass()
                && a.getDataId() != 0 && a.getDataId() == b.getDataId();
    }

    private List<IXmPlayerStatusListener> statusListeners() {
        return new ArrayList<>(statusListeners);
    }

    private List<IXmAdsStatusListener> adsListeners() {
        return new ArrayList<>(adsListeners);
    }

    private void clearPlayState() {
        loaded = false;
        preparing = false;
        prepared = false;
        playing = false;
    }

    /**
     * Starts the sound at currentIndex from the main looper. Unless keepLoaded, whatever is loaded
     * is dropped now, silently.
     */
    private void scheduleStart(final boolean keepLoaded) {
        final int generation = ++startGeneration;
        if (!keepLoaded) {
            stopProgress();
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            clearPlayState();
        }
        startPending = true;
        startWhenPrepared = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (generation != startGeneration) {
                    return;
                }
                startPending = false;
                startCurrent(generation, keepLoaded);
            }
        });
    }

    private void startCurrent(int generation, boolean keepLoaded) {
        Track track = currentTrack();
        if (track == null) {
            return;
        }
        if (!sameSound(announcedSound, track)) {
            PlayableModel last = announcedSound;
            announcedSound = track;
            for (IXmPlayerStatusListener l : statusListeners()) {
                l.onSoundSwitch(last, track);
            }
            if (generation != startGeneration) {
                return;
            }
        }

        // The stub server serves no sound ads: report a lookup that found none.
        List<IXmAdsStatusListener> ads = adsListeners();
        for (IXmAdsStatusListener l : ads) {
            l.onStartGetAdsInfo();
        }
        AdvertisList none = new AdvertisList();
        for (IXmAdsStatusListener l : ads) {
            l.onGetAdsInfo(none);
        }
        for (IXmAdsStatusListener l : ads) {
            l.onCompletePlayAds();
        }
        if (generation != startGeneration) {
            return;
        }

        if (keepLoaded && loaded) {
            if (!playing && startWhenPrepared) {
                play();
            }
            return;
        }
        load(track);
    }

    private void load(Track track) {
        stopProgress();
        MediaPlayer mp = player();
        mp.reset();
        clearPlayState();
        String url = track.getPlayUrl32();
        if (XMediaPlayerConstants.isDebug) {
            Log.d(TAG, "load " + track + " from " + url);
        }
        if (url == null || url.isEmpty()) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
            return;
        }
        try {
            mp.setDataSource(url);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            if (XMediaPlayerConstants.isDebug) {
                Log.d(TAG, "setDataSource failed", e);
            }
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        loaded = true;
        preparing = true;
        for (IXmPlayerStatusListener l : statusListeners()) {
            l.onBufferingStart();
        }
        if (mp != mediaPlayer || !preparing) {
            return; // a listener stopped or switched the sound meanwhile
        }
        mp.prepareAsync();
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            final MediaPlayer mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    onMediaPrepared(p);
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    onMediaCompletion(p);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    if (p == mediaPlayer) {
                        fail(what, extra);
                    }
                    return true; // handled: no onCompletion after an error
                }
            });
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer p, int percent) {
                    if (p == mediaPlayer && loaded) {
                        for (IXmPlayerStatusListener l : statusListeners()) {
                            l.onBufferProgress(percent);
                        }
                    }
                }
            });
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer p, int what, int extra) {
                    if (p != mediaPlayer || !prepared) {
                        return false;
                    }
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        for (IXmPlayerStatusListener l : statusListeners()) {
                            l.onBufferingStart();
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        for (IXmPlayerStatusListener l : statusListeners()) {
                            l.onBufferingStop();
                        }
                    }
                    return false;
                }
            });
            mediaPlayer = mp;
        }
        return mediaPlayer;
    }

    private void onMediaPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer || !preparing) {
            return;
        }
        preparing = false;
        prepared = true;
        for (IXmPlayerStatusListener l : statusListeners()) {
            l.onBufferingStop();
        }
        for (IXmPlayerStatusListener l : statusListeners()) {
            l.onSoundPrepared();
        }
        if (mp == mediaPlayer && prepared && !playing && startWhenPrepared) {
            startPlayback();
        }
    }

    private void startPlayback() {
        mediaPlayer.start();
        playing = true;
        if (XMediaPlayerConstants.isDebug) {
            Log.d(TAG, "start " + currentTrack());
        }
        for (IXmPlayerStatusListener l : statusListeners()) {
            l.onPlayStart();
        }
        showNotification();
        startProgress();
    }

    private void onMediaCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer || !prepared) {
            return;
        }
        playing = false;
        stopProgress();
        int generation = startGeneration;
        for (IXmPlayerStatusListener l : statusListeners()) {
            l.onSoundPlayComplete();
        }
        if (generation != startGeneration || playing || !loaded) {
            return; // a listener already chose what happens next
        }
        if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP && !playList.isEmpty()) {
            currentIndex = (currentIndex + 1) % playList.size();
            scheduleStart(false);
        } else if (hasNextSound()) {
            currentIndex++;
            scheduleStart(false);
        } else {
            stop();
        }
    }

    /** Reports a playback error, then leaves the player reset and not playing. */
    private void fail(int what, int extra) {
        if (XMediaPlayerConstants.isDebug) {
            Log.d(TAG, "error what=" + what + " extra=" + extra);
        }
        stopProgress();
        clearPlayState();
        XmPlayerException e = new XmPlayerException(what, extra);
        for (IXmPlayerStatusListener l : statusListeners()) {
            l.onError(e);
        }
        if (mediaPlayer != null && !loaded) {
            mediaPlayer.reset();
        }
    }

    private void startProgress() {
        main.removeCallbacks(progressTick);
        if (playing) {
            main.post(progressTick);
        }
    }

    private void stopProgress() {
        main.removeCallbacks(progressTick);
    }

    private void showNotification() {
        if (notification == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        try {
            // Posted as an ordinary notification from the app process rather than by a separate
            // player service as in the SDK; stop leaves it up, and only release cancels it.
            nm.notify(notifyId, notification);
            notificationShown = true;
        } catch (RuntimeException e) {
            // e.g. notifications not allowed: playback goes on without one
            if (XMediaPlayerConstants.isDebug) {
                Log.d(TAG, "notification not shown", e);
            }
        }
    }
}
