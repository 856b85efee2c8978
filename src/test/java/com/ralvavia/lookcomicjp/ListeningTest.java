/*
 * Walks through the listening part of the app under Robolectric: the album tabs on the second
 * bottom-bar page, an album's track list, the TrackPlay screen and the player notification. Each
 * test starts a fresh process and a resumed MainActivity, then moves between screens with real
 * taps. listenTab selects the bottom-bar item, albums waits for the first tab's ten rows,
 * openAlbum taps that tab's first album, and play taps a track and waits until the shared
 * XmPlayerManager reports playing. The chosen tracks, position and album id pass between screens
 * through GlobalVar, which the tests read directly. media() reaches the manager's private
 * MediaPlayer by reflection, so player states can be compared through its shadow.
 */
package com.ralvavia.lookcomicjp;

import static com.ralvavia.lookcomicjp.AppTestSupport.field;
import static com.ralvavia.lookcomicjp.AppTestSupport.idle;
import static com.ralvavia.lookcomicjp.AppTestSupport.layout;
import static com.ralvavia.lookcomicjp.AppTestSupport.loadMore;
import static com.ralvavia.lookcomicjp.AppTestSupport.next;
import static com.ralvavia.lookcomicjp.AppTestSupport.tapRow;
import static com.ralvavia.lookcomicjp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarLayout;
import com.ralvavia.lookcomicjp.adapter.XmAdapter;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.reciver.MyPlayerReceiver;
import com.ralvavia.lookcomicjp.ui.aty.AlbumAty;
import com.ralvavia.lookcomicjp.ui.aty.TrackPlay;
import com.ralvavia.lookcomicjp.ui.fragment.XmFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

/** Albums of the 我听 tab, an album's tracks, the player and its controls. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    /**
     * Title of the 日语 tab's first album in the stub data; episode() builds every track title from
     * it.
     */
    private static final String ALBUM = "日语零基础入门五十音";
    /**
     * Rebuilt before each test. Calling pause() and then resume() on it makes MainActivity redraw
     * its global play button.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        AppTestSupport.freshProcess();
        // setup() takes the activity through create, start and resume, so its tabs begin loading
        // at once.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void listenTabSearchesAlbumsPagesAndOpensOne() {
        XmFragment xm = listenTab();
        ViewPager pager = xm.getView().findViewById(R.id.view_pager1);
        // The listening page holds five album tabs, with 日语 first.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("日语", pager.getAdapter().getPageTitle(0));
        RecyclerView list = albums(xm);
        View row = row(list, 0);
        assertEquals(ALBUM, text(row, R.id.tvTitle));
        assertEquals("从五十音开始学日语，每天十分钟，轻松入门。", text(row, R.id.tvIntro));
        // Play counts in this list use a w suffix: 56789 shows as 5.7w, while 999 stays as it is.
        assertEquals("5.7w", text(row, R.id.tvPlayCount));
        assertEquals("26集", text(row, R.id.tvTraceCount));
        row = row(list, 6);
        assertEquals("商务日语五分钟", text(row, R.id.tvTitle));
        assertEquals("999", text(row, R.id.tvPlayCount));

        // The refresh layout is looked up from the list's parent. One pull-up adds three albums,
        // for 13 rows.
        loadMore(((View) list.getParent()).findViewById(R.id.refreshLayout));
        waitUntil("page 2 of 日语", () -> list.getAdapter().getItemCount() == 13);
        assertEquals("日语语法精讲", text(row(list, 10), R.id.tvTitle));
        assertEquals("跟读练习：日语听说", text(row(list, 12), R.id.tvTitle));

        // an ad of an image mode the list has no type of its own for is still shown as an ad
        List<Object> rows = field(((XmAdapter) pager.getAdapter()).getItem(0), "mList");
        // Inserting an ad at 11 shifts the last album from row 12 to row 13. The ad is removed
        // again so that the list matches the server's rows for the rest of the test.
        rows.add(11, AppTestSupport.smallImageAd());
        list.getAdapter().notifyDataSetChanged();
        assertNotNull(row(list, 11).findViewById(R.id.iv_listitem_express));
        assertEquals("跟读练习：日语听说", text(row(list, 13), R.id.tvTitle));
        rows.remove(11);
        list.getAdapter().notifyDataSetChanged();

        // The album's details travel as string extras, including id, playCount and traceCount. The
        // cover URL is built on the configured server_url.
        tapRow(list, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AlbumAty.class.getName(), intent.getComponent().getClassName());
        assertEquals(ALBUM, intent.getStringExtra("albumTitle"));
        assertEquals("30001", intent.getStringExtra("id"));
        assertEquals("56789", intent.getStringExtra("playCount"));
        assertEquals("26", intent.getStringExtra("traceCount"));
        assertEquals("从五十音开始学日语，每天十分钟，轻松入门。", intent.getStringExtra("intro"));
        assertEquals(server() + "/img/album_30001.png", intent.getStringExtra("imgCover"));
    }

    @Test
    public void albumListsItsTracksPagesAndPlaysTheTappedOne() {
        // an earlier screen of the same album, tapped before it loaded its second page
        AlbumAty first = openAlbum();
        tapRow(tracks(first), 0);
        // A second screen is opened from the same tab row, and everything below is checked on it
        // rather than on first.
        AlbumAty album = openAlbum();
        assertEquals(ALBUM, ((TextView) album.findViewById(R.id.tvAlbumTitle)).getText().toString());
        // 56789 plays in units of 10000 with one decimal gives 5.7万.
        assertEquals("播放:5.7万", ((TextView) album.findViewById(R.id.tvPlayCount)).getText().toString());
        RecyclerView list = tracks(album);
        // The first page holds tracks 1 to 20 in episode order.
        for (int i = 0; i < 20; i++) {
            assertEquals(episode(i + 1), text(row(list, i), R.id.tvName));
        }
        // Load-more brings the remaining six tracks, 21 to 26.
        loadMore(album.findViewById(R.id.refreshLayout));
        waitUntil("the other 6 tracks", () -> list.getAdapter().getItemCount() == 26);
        assertEquals(episode(21), text(row(list, 20), R.id.tvName));
        assertEquals(episode(26), text(row(list, 25), R.id.tvName));

        // Tapping row 3 highlights it in colorAccentLight while the other rows stay white, and
        // hands the player the full 26-track list, album id 30001 and position 3 through
        // GlobalVar.
        tapRow(list, 3);
        int accent = album.getResources().getColor(R.color.colorAccentLight);
        assertEquals(accent, background(row(list, 3)));
        assertEquals(album.getResources().getColor(R.color.white), background(row(list, 0)));
        assertEquals(26, GlobalVar.mList.size());
        assertEquals(episode(4), GlobalVar.mList.get(3).getTrackTitle());
        assertEquals(30001, GlobalVar.album_id);
        assertEquals(3, GlobalVar.position);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(TrackPlay.class.getName(), intent.getComponent().getClassName());

        // refreshing the album afterwards leaves the playlist handed to the player whole
        RefreshLayout refresh = album.findViewById(R.id.refreshLayout);
        // autoRefresh is issued only once the earlier load has settled into None.
        waitUntil("the load to close", () -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 20);
        // The adapter shrinks back to 20 rows, but mList must keep all 26 tracks.
        assertEquals(26, GlobalVar.mList.size());
    }

    @Test
    public void trackPlayPlaysSwitchesTogglesAndGoesOnAfterCompletion() throws Exception {
        // play(1) starts the second track, so the URL is track_1002 and the previous and next
        // buttons are both enabled.
        TrackPlay play = play(1);
        TextView title = play.findViewById(R.id.tvTitle);
        ImageView pre = play.findViewById(R.id.ivPre);
        ImageView nextBtn = play.findViewById(R.id.ivNext);
        ImageView playPause = play.findViewById(R.id.ivPlayPause);
        assertEquals(episode(2), title.getText().toString());
        assertEquals(DataSource.toDataSource(server() + "/media/track_1002.mp3"), media().getDataSource());
        assertTrue(playPause.isEnabled());
        assertTrue(pre.isEnabled());
        assertTrue(nextBtn.isEnabled());

        // Going back reaches position 0, and the previous button is then disabled because no track
        // comes before the first.
        pre.performClick();
        waitUntil("the first track", () -> player().isPlaying());
        assertEquals(episode(1), title.getText().toString());
        assertEquals(DataSource.toDataSource(server() + "/media/track_1001.mp3"), media().getDataSource());
        assertEquals(0, GlobalVar.position);
        assertFalse(pre.isEnabled());
        // Going forward returns to position 1 and enables the previous button again.
        nextBtn.performClick();
        waitUntil("the second track", () -> player().isPlaying());
        assertEquals(episode(2), title.getText().toString());
        assertEquals(1, GlobalVar.position);
        assertTrue(pre.isEnabled());

        // Play/pause changes the manager's isPlaying and the underlying MediaPlayer state at once,
        // with no looper time needed.
        playPause.performClick();
        assertFalse(player().isPlaying());
        assertEquals(State.PAUSED, media().getState());
        playPause.performClick();
        assertTrue(player().isPlaying());
        assertEquals(State.STARTED, media().getState());

        // 1.1 s of looper time after resuming shows 00:01. The end time 00:03 comes from the 3000
        // ms duration freshProcess gives every sound.
        idle(1100);
        assertEquals("00:01", ((TextView) play.findViewById(R.id.tvBeginTime)).getText().toString());
        assertEquals("00:03", ((TextView) play.findViewById(R.id.tvEndTime)).getText().toString());

        // When the 3 s sound completes, the app toasts 播放完成 and moves on to position 2, which is
        // track_1003.
        waitUntil("the end of the sound", () -> "播放完成".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the next sound", () -> GlobalVar.position == 2 && player().isPlaying());
        assertEquals(episode(3), title.getText().toString());
        assertEquals(DataSource.toDataSource(server() + "/media/track_1003.mp3"), media().getDataSource());
    }

    @Test
    public void globalPlayButtonOpensThePlayerOnlyWithTracksAndShowsThePlayState() {
        XmFragment xm = listenTab();
        ImageView global = xm.getView().findViewById(R.id.ivGlobalPlay);
        // With no track chosen yet, the global button shows play_globle, toasts 请选择专辑播放！ and
        // starts nothing.
        assertEquals(R.drawable.play_globle, shadowOf(global.getDrawable()).getCreatedFromResId());
        global.performClick();
        assertEquals("请选择专辑播放！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Once a track plays, pausing and resuming MainActivity must redraw the button as
        // pause_globle, and a tap must then open TrackPlay.
        TrackPlay play = play(0);
        main.pause().resume();
        assertEquals(R.drawable.pause_globle, shadowOf(global.getDrawable()).getCreatedFromResId());
        global.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TrackPlay.class.getName(), intent.getComponent().getClassName());

        // Pausing in the player turns the global button back to play_globle after the next resume.
        play.findViewById(R.id.ivPlayPause).performClick();
        main.pause().resume();
        assertEquals(R.drawable.play_globle, shadowOf(global.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notificationButtonsPauseResumeAndClose() throws Exception {
        // Playing must post exactly one notification.
        play(0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // ACTION_PAUSE_START toggles playback: the first broadcast pauses and the second resumes.
        broadcast(MyPlayerReceiver.ACTION_PAUSE_START);
        assertFalse(player().isPlaying());
        assertEquals(State.PAUSED, media().getState());
        broadcast(MyPlayerReceiver.ACTION_PAUSE_START);
        assertTrue(player().isPlaying());
        assertEquals(State.STARTED, media().getState());
        // ACTION_CLOSE stops playback, returns the MediaPlayer to IDLE and removes the
        // notification.
        broadcast(MyPlayerReceiver.ACTION_CLOSE);
        assertFalse(player().isPlaying());
        assertEquals(State.IDLE, media().getState());
        assertEquals(0, shadowOf(nm).size());
    }

    // ---------------------------------------------------------------------------------------

    private XmFragment listenTab() {
        ((BottomBarLayout) main.get().findViewById(R.id.bbl)).getChildAt(1).performClick();
        // idle(0) runs the work the bottom-bar tap posted, so getFragments() includes the
        // listening tab.
        idle(0);
        return (XmFragment) main.get().getSupportFragmentManager().getFragments().get(1);
    }

    /** The 日语 tab's list, once its first page is in. */
    private static RecyclerView albums(XmFragment xm) {
        ViewPager pager = xm.getView().findViewById(R.id.view_pager1);
        androidx.fragment.app.Fragment page = ((XmAdapter) pager.getAdapter()).getItem(0);
        // page.getView() can be null until the pager has created the page, so it is checked before
        // the list is read.
        waitUntil("日语 albums", () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 10);
        return page.getView().findViewById(R.id.recyclerView);
    }

    private AlbumAty openAlbum() {
        // The tapped row must start AlbumAty, which next() then creates and shows.
        tapRow(albums(listenTab()), 0);
        return next(main.get(), AlbumAty.class);
    }

    private static RecyclerView tracks(AlbumAty album) {
        RecyclerView list = album.findViewById(R.id.recyclerView);
        // An album's first page holds 20 tracks, so every caller sees a full first page.
        waitUntil("the album's first 20 tracks", () -> list.getAdapter().getItemCount() == 20);
        return list;
    }

    /** Opens the album of the 日语 tab's first row, taps track pos and waits until it plays. */
    private TrackPlay play(int pos) {
        // Each call opens a new AlbumAty; pos indexes that album's first page of tracks.
        AlbumAty album = openAlbum();
        tapRow(tracks(album), pos);
        TrackPlay play = next(album, TrackPlay.class);
        waitUntil("the track to play", () -> player().isPlaying());
        return play;
    }

    private static void broadcast(String action) {
        Context ctx = RuntimeEnvironment.getApplication();
        // setClass makes the broadcast explicit, addressed to MyPlayerReceiver. idle(0) lets its
        // delivery run on the main looper before the caller asserts.
        ctx.sendBroadcast(new Intent(action).setClass(ctx, MyPlayerReceiver.class));
        idle(0);
    }

    private static XmPlayerManager player() {
        // This is the manager instance freshProcess created and stored for the application.
        return XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ShadowMediaPlayer media() throws Exception {
        // The manager's private mediaPlayer field is read by reflection so its Robolectric shadow
        // state and data source can be checked.
        Field f = XmPlayerManager.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return shadowOf((MediaPlayer) f.get(player()));
    }

    private static String server() {
        // The origin from the app's string resource, which the album cover and track URLs are
        // built on.
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    private static String episode(int n) {
        // Example: episode(4) is the album title followed by " 第4集".
        return ALBUM + " 第" + n + "集";
    }

    private static View row(RecyclerView list, int pos) {
        // The first layout gives the list a size so that scrollToPosition takes effect; the second
        // layout binds the row at that position.
        layout(list);
        list.scrollToPosition(pos);
        layout(list);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // Reads the fill colour of the row's rlMiddle, which a tap on the track changes to the
        // accent colour.
        return ((ColorDrawable) row.findViewById(R.id.rlMiddle).getBackground()).getColor();
    }
}
