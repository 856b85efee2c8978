/*
 * Drives the clip screens end to end under Robolectric against the stub server, and checks what
 * they show against the same JSON records that server serves. Each test starts from freshProcess,
 * so the shared GlobalVar lists and the player begin empty. records() rebuilds the expected
 * newest-first order straight from the data files, and rowRy, row and text read what the laid-out
 * list rows show. homeTab and openZj open a screen and block in waitUntil until its first page and
 * count have arrived, so assertions never race the server's replies. Sound checks rely on the
 * media info freshProcess installs, which makes every URL prepare after 100 ms and play for 3 s.
 */
package com.ralvavia.lookcomicjp;

import static com.ralvavia.lookcomicjp.AppTestSupport.field;
import static com.ralvavia.lookcomicjp.AppTestSupport.layout;
import static com.ralvavia.lookcomicjp.AppTestSupport.next;
import static com.ralvavia.lookcomicjp.AppTestSupport.tapRow;
import static com.ralvavia.lookcomicjp.AppTestSupport.texts;
import static com.ralvavia.lookcomicjp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.leancloud.AVObject;

import com.ralvavia.lookcomicjp.adapter.ChildAdapter;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.ralvavia.lookcomicjp.ui.aty.VideoAty;
import com.ralvavia.lookcomicjp.ui.aty.VideoZjAty;
import com.ralvavia.lookcomicjp.ui.aty.WordAty;
import com.ralvavia.lookcomicjp.ui.aty.ZjAty;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Clips by tab, a clip's pages, clips of a category or anime, one clip, its words. */
@RunWith(RobolectricTestRunner.class)
public class ClipsTest {
    /**
     * Origin that the records' {base} placeholder stands for; url() swaps it in, and swaps in its
     * https form for {sbase}.
     */
    private static final String BASE = "http://127.0.0.1:18765";

    @Before
    public void start() {
        // Runs before every test, so one test's playlist, clip lists and player state cannot leak
        // into the next.
        AppTestSupport.freshProcess();
    }

    /** Records of the stub server's class that keep holds, newest first. */
    private static List<JSONObject> records(String cls, Predicate<JSONObject> keep) throws Exception {
        // Reads the same file the stub server serves the class from, relative to the working
        // directory, so the expectations follow the data itself rather than copied values.
        JSONArray all = new JSONArray(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/" + cls + ".json")), StandardCharsets.UTF_8));
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (keep.test(all.getJSONObject(i))) {
                out.add(all.getJSONObject(i));
            }
        }
        // Sorts on the createdAt string and then reverses, giving the newest-first order the
        // screens list clips in; a record without createdAt sorts as "" and so ends up last.
        out.sort(Comparator.comparing((JSONObject o) -> o.optString("createdAt")).reversed());
        return out;
    }

    private static String url(JSONObject o, String key) {
        // Example: "{sbase}/a.mp3" becomes the https form of BASE followed by /a.mp3. Replacing
        // {base} first cannot touch {sbase}, because there the opening brace is followed by s.
        return o.optString(key).replace("{base}", BASE).replace("{sbase}", BASE.replace("http", "https"));
    }

    /**
     * Reduces records to their ry sentence, the text each row shows in tvRy, so whole lists
     * compare element by element and in order.
     */
    private static List<String> ry(List<JSONObject> records) {
        List<String> out = new ArrayList<>();
        records.forEach(o -> out.add(o.optString("ry")));
        return out;
    }

    /** The tvRy text of every row of the list. */
    private static List<String> rowRy(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Lays the list out first so that holders exist; rows beyond the first screen are reached
        // through row(), which scrolls to them.
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), R.id.tvRy));
        }
        return out;
    }

    private static View row(RecyclerView list, int i) {
        // A null holder means the row is not laid out yet, so the list scrolls to it and lays out
        // again, which binds it.
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.scrollToPosition(i);
            layout(list);
        }
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertPlays(MediaPlayer mp, String url) {
        // Waits for STARTED instead of checking at once, because the shadow player stays in
        // PREPARING for the 100 ms set in freshProcess. The data source check then fails if some
        // other sound is the one playing.
        waitUntil("the sound of " + url, () -> shadowOf(mp).getState() == State.STARTED);
        assertEquals(url, DataSource.toDataSource(url), shadowOf(mp).getDataSource());
    }

    /** Shows home tab i and waits for its first page, its count and the refresh to end. */
    private static View homeTab(MainActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(i);
        Fragment tab = ((ChildAdapter) pager.getAdapter()).getItem(i);
        // Reads the tab's total, recyclerView and refreshLayout fields by reflection. A total
        // above zero means the count query has answered, and the None state means the page request
        // has closed, so later loadMore calls and row reads see a settled list.
        waitUntil("home tab " + i, () -> (int) field(tab, "total") > 0 && field(tab, "recyclerView") != null
                && ((RecyclerView) field(tab, "recyclerView")).getAdapter().getItemCount() > 0
                && ((RefreshLayout) field(tab, "refreshLayout")).getState() == RefreshState.None);
        return tab.getView();
    }

    private static ZjAty openZj(String category, String comicName) {
        // Starts ZjAty directly with the two extras the other screens pass; in these tests one of
        // category and comic_name is always empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZjAty.class)
                .putExtra("category", category).putExtra("comic_name", comicName);
        ZjAty zj = Robolectric.buildActivity(ZjAty.class, intent).setup().get();
        RecyclerView list = zj.findViewById(R.id.recyclerView);
        // Waits for both the rows and the total, which arrive as separate replies.
        waitUntil("the clips of " + category + comicName,
                () -> list.getAdapter().getItemCount() > 0 && (int) field(zj, "total") > 0);
        return zj;
    }

    @Test
    public void homeTabsListClipsNewestFirstTenAPage() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View latest = homeTab(a, 0);
        RecyclerView list = latest.findViewById(R.id.recyclerView);
        List<JSONObject> all = records("cj_video", o -> true);
        // The latest tab lists all clips newest first with ten rows per page, so its first page
        // must equal the first ten records.
        assertEquals(ry(all.subList(0, 10)), rowRy(list));
        JSONObject r = all.get(0);
        // The expected texts follow depth-first view order: the time, the sentence, jm and yb each
        // in square brackets, the meaning, and then cl, category and comic name joined by dots.
        assertEquals(Arrays.asList(r.getString("time"), r.getString("ry"), "[" + r.getString("jm") + "]",
                "[" + r.getString("yb") + "]", r.getString("hy"),
                r.getString("cl") + "." + r.getString("category") + "." + r.getString("comic_name")),
                texts(row(list, 0)));

        RefreshLayout refresh = latest.findViewById(R.id.refreshLayout);
        // A pull-up appends the next page. The later ry(all) comparison then requires two pages to
        // cover every record, so the data must hold between 11 and 20 clips.
        AppTestSupport.loadMore(refresh);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() > 10 && refresh.getState() == RefreshState.None);
        assertEquals(ry(all), rowRy(list));
        // A refresh drops the loaded pages and reloads only the first ten rows.
        refresh.autoRefresh();
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(ry(all.subList(0, 10)), rowRy(list));

        RecyclerView hot = homeTab(a, 1).findViewById(R.id.recyclerView);
        // Tab 1 keeps only the clips whose tag contains 热血, again newest first and ten per page.
        assertEquals(ry(records("cj_video", o -> o.optString("tag").contains("热血")).subList(0, 10)), rowRy(hot));
    }

    @Test
    public void tappingAClipShowsItsPagesPlaysItAndOpensItsCategory() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = homeTab(a, 1).findViewById(R.id.recyclerView);
        List<JSONObject> hotClips = records("cj_video", o -> o.optString("tag").contains("热血"));
        List<String> hotRy = ry(hotClips);
        JSONObject r = hotClips.get(1);
        // Tapping row 1 passes the tab's tag and the total count to VideoAty.
        // peekNextStartedActivity leaves the intent queued, so next() can still take it.
        tapRow(hot, 1);
        Intent intent = shadowOf(a).peekNextStartedActivity();
        assertEquals("热血", intent.getStringExtra("tag"));
        assertEquals(hotRy.size(), intent.getIntExtra("total", 0));
        VideoAty video = next(a, VideoAty.class);
        // a tap on the sound before it is prepared leaves the player as it is (start would fail)
        MediaPlayer mp = field(video, "mediaPlayer");
        // The existing note below relies on this setting: with EMULATE, a start call made too
        // early does not fail the test, and the state can be read afterwards.
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ((RecyclerView) video.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ivMp3).performClick();
        // This is checked right after the tap, before any looper time passes, so the 100 ms
        // preparation has not run yet.
        assertEquals(State.PREPARING, shadowOf(mp).getState());

        // the tapped clip first, then a page of more clips of the tag, in their order
        waitUntil("more clips", () -> GlobalVar.objects.size() > 1);
        // GlobalVar.objects holds the pages of the clip pager: the tapped clip first, then a
        // fetched page of more clips.
        List<String> pages = new ArrayList<>();
        GlobalVar.objects.forEach(o -> pages.add(((AVObject) o).getString("ry")));
        assertEquals(r.getString("ry"), pages.get(0));
        // indexOfSubList requires the fetched clips to appear as one unbroken run of the tag's
        // newest-first order, so a gap or a reordering fails.
        assertTrue(pages.toString(), Collections.indexOfSubList(hotRy, pages.subList(1, pages.size())) >= 0);

        // The sound starts by itself once prepared, with no tap, and the ivMp3 background
        // animation must run while it plays.
        assertPlays(mp, url(r, "mp3"));
        View page = ((RecyclerView) video.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(page).containsAll(Arrays.asList(r.getString("ry"), r.getString("hy"), "使用场景：" + r.getString("cj"))));
        assertTrue(((AnimationDrawable) page.findViewById(R.id.ivMp3).getBackground()).isRunning());

        // The category button opens ZjAty with the clip's category and an empty comic_name, and it
        // also finishes VideoAty.
        page.findViewById(R.id.stvCategory).performClick();
        Intent zj = shadowOf(video).getNextStartedActivity();
        assertEquals(ZjAty.class.getName(), zj.getComponent().getClassName());
        assertEquals(r.getString("category"), zj.getStringExtra("category"));
        assertEquals("", zj.getStringExtra("comic_name"));
        assertTrue(video.isFinishing());

        // without a network the same intent leaves the screen empty
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With the active network set to null, the same intent never gets an adapter, even after a
        // second of looper time.
        VideoAty offline = Robolectric.buildActivity(VideoAty.class, intent).setup().get();
        AppTestSupport.idle(1000);
        RecyclerView none = offline.findViewById(R.id.recyclerView);
        assertNull(none.getAdapter());
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void zjListsTheClipsOfOneCategoryOrAnime() throws Exception {
        ZjAty zj = openZj("感情", "");
        // ZjAty titles itself with whichever extra is not empty. The expectation is every matching
        // record, so each filter's clips must fit on the first page.
        assertEquals("感情", zj.getSupportActionBar().getTitle());
        assertEquals(ry(records("cj_video", o -> o.optString("category").equals("感情"))),
                rowRy(zj.findViewById(R.id.recyclerView)));

        zj = openZj("", "星之旅人");
        assertEquals("星之旅人", zj.getSupportActionBar().getTitle());
        List<JSONObject> stars = records("cj_video", o -> o.optString("comic_name").equals("星之旅人"));
        assertEquals(ry(stars), rowRy(zj.findViewById(R.id.recyclerView)));

        // Tapping row 2 sends that record to VideoZjAty as a serialized AVObject in obj, together
        // with the list's total and the same two filter extras.
        tapRow(zj.findViewById(R.id.recyclerView), 2);
        Intent intent = shadowOf(zj).getNextStartedActivity();
        assertEquals(VideoZjAty.class.getName(), intent.getComponent().getClassName());
        assertEquals(stars.get(2).getString("ry"), AVObject.parseAVObject(intent.getStringExtra("obj")).getString("ry"));
        assertEquals(stars.size(), intent.getIntExtra("total", 0));
        assertEquals("", intent.getStringExtra("category"));
        assertEquals("星之旅人", intent.getStringExtra("comic_name"));

        // an ad of an image mode the list has no type of its own for is still shown as an ad
        RecyclerView list = zj.findViewById(R.id.recyclerView);
        // Inserting the proxy ad at position 1 shifts every clip down by one, so row 2 must now
        // show what was clip 1.
        List<Object> rows = field(zj, "mList");
        rows.add(1, AppTestSupport.smallImageAd());
        list.getAdapter().notifyDataSetChanged();
        // The ad row must still bind a view with iv_listitem_express, even though the proxy
        // reports image mode 2.
        assertNotNull(row(list, 1).findViewById(R.id.iv_listitem_express));
        assertEquals(ry(stars).get(1), text(row(list, 2), R.id.tvRy));
    }

    @Test
    public void oneClipShowsItsSentencePlaysItAndOpensItsLists() throws Exception {
        ZjAty zj = openZj("", "青空学园");
        // The first record in newest-first order matches row 0, the row tapped below.
        JSONObject r = records("cj_video", o -> o.optString("comic_name").equals("青空学园")).get(0);
        tapRow(zj.findViewById(R.id.recyclerView), 0);
        VideoZjAty clip = next(zj, VideoZjAty.class);
        View v = clip.getWindow().getDecorView();
        // a tap on the sound before it is prepared leaves the player as it is (start would fail)
        MediaPlayer mp = field(clip, "mediaPlayer");
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The existing note above this tap explains it; the player must still be PREPARING right
        // after it.
        v.findViewById(R.id.ivMp3).performClick();
        assertEquals(State.PREPARING, shadowOf(mp).getState());
        // tvJmYb joins jm and yb, each in square brackets and separated by one space, and cl is
        // shown inside 【】.
        assertEquals(Arrays.asList(r.getString("ry"), "[" + r.getString("jm") + "] [" + r.getString("yb") + "]",
                "【" + r.getString("cl") + "】", r.getString("hy"), "使用场景：" + r.getString("cj"),
                r.getString("category"), r.getString("comic_name")),
                Arrays.asList(text(v, R.id.tvRy), text(v, R.id.tvJmYb), text(v, R.id.tvCl), text(v, R.id.tvHy),
                        text(v, R.id.tvCj), text(v, R.id.stvCategory), text(v, R.id.stvComic)));
        assertPlays(mp, url(r, "mp3"));
        assertTrue(((AnimationDrawable) v.findViewById(R.id.ivMp3).getBackground()).isRunning());

        // The word button passes the meaning as hy to WordAty and, unlike the category and anime
        // buttons, leaves the clip screen open.
        v.findViewById(R.id.stvBook).performClick();
        Intent words = shadowOf(clip).getNextStartedActivity();
        assertEquals(WordAty.class.getName(), words.getComponent().getClassName());
        assertEquals(r.getString("hy"), words.getStringExtra("hy"));
        assertFalse(clip.isFinishing());

        // The anime button opens ZjAty with an empty category and the clip's comic_name, and it
        // finishes the clip screen.
        v.findViewById(R.id.stvComic).performClick();
        Intent comic = shadowOf(clip).getNextStartedActivity();
        assertEquals(ZjAty.class.getName(), comic.getComponent().getClassName());
        assertEquals("", comic.getStringExtra("category"));
        assertEquals("青空学园", comic.getStringExtra("comic_name"));
        assertTrue(clip.isFinishing());

        // without a network the screen stays empty and its buttons do nothing
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The screen is rebuilt from the same intent with no network. None of the four buttons may
        // start an activity or finish the screen.
        VideoZjAty offline = Robolectric.buildActivity(VideoZjAty.class, clip.getIntent()).setup().get();
        for (int id : new int[] {R.id.ivMp3, R.id.stvCategory, R.id.stvComic, R.id.stvBook}) {
            offline.findViewById(id).performClick();
        }
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void wordsOfAMeaningAndTheTappedWordPlays() throws Exception {
        // WordAty receives only a meaning and lists every cj_words record whose hy contains it,
        // newest first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordAty.class).putExtra("hy", "谢谢");
        ActivityController<WordAty> controller = Robolectric.buildActivity(WordAty.class, intent).setup();
        WordAty w = controller.get();
        RecyclerView list = w.findViewById(R.id.recyclerView);
        waitUntil("the words", () -> list.getAdapter().getItemCount() > 0);
        List<JSONObject> words = records("cj_words", o -> o.optString("hy").contains("谢谢"));
        assertEquals(ry(words), rowRy(list));

        // Finds the first word whose mp3 uses {sbase}, the https form. At least one such word must
        // exist, or get() throws IndexOutOfBoundsException.
        int pos = 0;
        while (!words.get(pos).getString("mp3").startsWith("{sbase}")) {
            pos++;
        }
        // After the tap, only the tapped row shows ry, jm, hy and book; every other row shows just
        // its ry, because texts() skips views that are not visible.
        tapRow(list, pos);
        layout(list);
        for (int i = 0; i < words.size(); i++) {
            JSONObject o = words.get(i);
            assertEquals(i == pos ? Arrays.asList(o.getString("ry"), o.getString("jm"), o.getString("hy"), o.getString("book"))
                    : Collections.singletonList(o.getString("ry")), texts(row(list, i)));
        }
        TextView ry = row(list, pos).findViewById(R.id.tvRy);
        // The tapped sentence turns black and 23sp. applyDimension converts 23sp to pixels for
        // this display, and 0.01 allows for float rounding.
        assertEquals(w.getColor(R.color.black), ry.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23, w.getResources().getDisplayMetrics()),
                ry.getTextSize(), 0.01f);
        MediaPlayer mp = field(w, "mMediaPlayer");
        // The player must receive the http form of the word's https URL, which is why the expected
        // URL is rewritten.
        assertPlays(mp, url(words.get(pos), "mp3").replace("https", "http"));
        // Destroying the activity must release the player, which leaves its shadow in END.
        controller.destroy();
        assertEquals(State.END, shadowOf(mp).getState());
    }
}
