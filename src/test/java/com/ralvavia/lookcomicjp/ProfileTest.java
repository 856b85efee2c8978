/*
 * Each test starts from a fresh process with an empty album table, then seeds or inspects rows
 * through the DAO directly while driving AlbumAty, the 我的 tab of MainActivity, MyAlbumAty, ysxyAty
 * and AboutAty. Helpers build AlbumAty's extras, read which drawable the save button shows, insert
 * rows, and press the toolbar's navigation button. Lists load asynchronously, so list checks first
 * wait for the adapter count and then force a layout so that view holders exist.
 */
package com.ralvavia.lookcomicjp;

import static com.ralvavia.lookcomicjp.AppTestSupport.idle;
import static com.ralvavia.lookcomicjp.AppTestSupport.layout;
import static com.ralvavia.lookcomicjp.AppTestSupport.tapRow;
import static com.ralvavia.lookcomicjp.AppTestSupport.texts;
import static com.ralvavia.lookcomicjp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chaychan.library.BottomBarLayout;
import com.ralvavia.lookcomicjp.bean.AlbumBean;
import com.ralvavia.lookcomicjp.dao.AlbumBeanDao;
import com.ralvavia.lookcomicjp.dao.DbManager;
import com.ralvavia.lookcomicjp.ui.aty.AboutAty;
import com.ralvavia.lookcomicjp.ui.aty.AlbumAty;
import com.ralvavia.lookcomicjp.ui.aty.MyAlbumAty;
import com.ralvavia.lookcomicjp.ui.aty.ysxyAty;
import com.ralvavia.lookcomicjp.ui.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Saving albums, the 我的 tab, the saved-album list and the text pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Opened in start() and used by every test both to seed rows and to check what the screens
     * stored or removed.
     */
    private AlbumBeanDao dao;

    @Before
    public void start() {
        AppTestSupport.freshProcess();
        // BaseApplication.onCreate has opened this test's database; nothing is left from another test
        dao = DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getAlbumBeanDao();
        // The empty table means that counts and loadAll positions later are exactly what the test
        // itself inserted.
        assertEquals(0, dao.count());
    }

    /** The extras XmChildFragment sends for album 30002 of the stub data. */
    private static Intent album30002() {
        // The extra keys are the ones AlbumAty reads; the first test expects these same values, in
        // this order, to come back from the stored row.
        return new Intent(RuntimeEnvironment.getApplication(), AlbumAty.class)
                .putExtra("albumTitle", "日语考试N2冲刺").putExtra("imgCover", "http://127.0.0.1:18765/img/album_30002.png")
                .putExtra("playCount", "12345").putExtra("id", "30002").putExtra("traceCount", "3")
                .putExtra("intro", "日语考试备考专辑，覆盖N2词汇语法与听力。");
    }

    /**
     * Reads, through the Robolectric shadow, the resource id that the save button's current
     * drawable was created from, so the saved icon can be told from any other.
     */
    private static int iconOf(Activity aty) {
        return shadowOf(((ImageButton) aty.findViewById(R.id.ibtnSave)).getDrawable()).getCreatedFromResId();
    }

    private void save(String albumId, String title, String playCount) {
        // For example, save("30002", "b", "2") stores intro "intro 30002", cover
        // ".../img/album_30002.png", play count "2" and trace count "3"; the first argument is
        // passed as null.
        dao.insert(new AlbumBean(null, albumId, title, "intro " + albumId, "http://127.0.0.1:18765/img/album_" + albumId + ".png", playCount, "3"));
    }

    private static void back(Activity aty) {
        Toolbar toolbar = aty.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button has no id of its own, so it is found as the ImageButton child
            // whose drawable is the toolbar's navigation icon.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertTrue(aty.isFinishing());
    }

    @Test
    public void savingAnAlbumStoresItOnceAndShowsItSaved() {
        AlbumAty aty = Robolectric.buildActivity(AlbumAty.class, album30002()).setup().get();
        // Before any tap, an album that is not yet stored must not show the saved icon.
        assertNotEquals(R.drawable.saved, iconOf(aty));
        aty.findViewById(R.id.ibtnSave).performClick();
        assertEquals(R.drawable.saved, iconOf(aty));
        assertEquals("已收藏到我的听单", ShadowToast.getTextOfLatestToast());
        AlbumBean row = dao.loadAll().get(0);
        assertEquals(Arrays.asList("30002", "日语考试N2冲刺", "日语考试备考专辑，覆盖N2词汇语法与听力。",
                        "http://127.0.0.1:18765/img/album_30002.png", "12345", "3"),
                Arrays.asList(row.getAlbumId(), row.getAlbumTitle(), row.getIntro(), row.getAlbumCover(),
                        row.getPlayCount(), row.getTraceCount()));

        // A second tap on the same screen adds no duplicate row, and because the toast count stays
        // at 1, it also shows no second toast.
        aty.findViewById(R.id.ibtnSave).performClick();
        assertEquals(1, dao.count());
        assertEquals(1, ShadowToast.shownToastCount());

        // A new screen for the same album finds the stored row: it starts with the saved icon, and
        // its tap still leaves one row.
        AlbumAty again = Robolectric.buildActivity(AlbumAty.class, album30002()).setup().get();
        assertEquals(R.drawable.saved, iconOf(again));
        again.findViewById(R.id.ibtnSave).performClick();
        assertEquals(1, dao.count());
    }

    @Test
    public void profileTabCountsSavedAlbumsAndOpensItsRows() {
        // Inserted before MainActivity is built, so the count shows "1" on its first display.
        save("30001", "a", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((BottomBarLayout) activity.findViewById(R.id.bbl)).getChildAt(2).performClick();
        idle(0);
        TextView count = activity.findViewById(R.id.tvMyAlbumCount);
        assertEquals("1", count.getText().toString());
        save("30002", "b", "2");
        // The row inserted after the first display only shows once the activity resumes, so the
        // count is reread on resume rather than live.
        controller.pause().resume();
        assertEquals("2", count.getText().toString());

        activity.findViewById(R.id.rlMyAlbum).performClick();
        // getNextStartedActivity takes each intent off Robolectric's queue, so every click below
        // is checked against its own intent.
        assertEquals(MyAlbumAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlMyHide).performClick();
        Intent ys = shadowOf(activity).getNextStartedActivity();
        assertEquals(ysxyAty.class.getName(), ys.getComponent().getClassName());
        // The privacy and service rows open the same screen, told apart only by the tag extra "ys"
        // or "xy".
        assertEquals("ys", ys.getStringExtra("tag"));
        activity.findViewById(R.id.rlMyService).performClick();
        Intent xy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ysxyAty.class.getName(), xy.getComponent().getClassName());
        assertEquals("xy", xy.getStringExtra("tag"));
        activity.findViewById(R.id.rlMyAbout).performClick();
        assertEquals(AboutAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rlMyFriend).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share row wraps an ACTION_SEND plain-text intent in a chooser; the inner intent is
        // read back from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));

        // a device with no market app: starting an activity nothing handles throws, as on Android
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With nothing to handle the market intent, toMarket returns false instead of letting the
        // exception out, and tapping the rlMyAssess row afterwards leaves the activity running.
        assertFalse(MeFragment.toMarket(activity, activity.getPackageName(), null));
        activity.findViewById(R.id.rlMyAssess).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myAlbumsListsOpensAndRemovesSavedAlbums() {
        save("30001", "日语零基础入门五十音", "56789");
        save("30002", "日语考试N2冲刺", "12345");
        save("30004", "宫崎骏电影里的日语", "8765");
        MyAlbumAty aty = Robolectric.buildActivity(MyAlbumAty.class).setup().get();
        RecyclerView list = aty.findViewById(R.id.recyclerView);
        // Rows arrive asynchronously, so the test waits for all 3 rows before laying the list out
        // and reading its holders.
        waitUntil("the saved albums", () -> list.getAdapter().getItemCount() == 3);
        layout(list);
        // Rows keep insertion order, so position 1 is 30002; its play count 12345 is shown as
        // "1.2w" (12345 / 10000 ≈ 1.2) and its trace count "3" as "3集".
        assertEquals(Arrays.asList("日语考试N2冲刺", "intro 30002", "1.2w", "3集"),
                texts(list.findViewHolderForAdapterPosition(1).itemView));

        tapRow(list, 1);
        Intent open = shadowOf(aty).getNextStartedActivity();
        assertEquals(AlbumAty.class.getName(), open.getComponent().getClassName());
        // The intent carries the stored row's values, so the intro is "intro 30002" here, not the
        // text from album30002().
        assertEquals(Arrays.asList("30002", "日语考试N2冲刺", "intro 30002", "http://127.0.0.1:18765/img/album_30002.png", "12345", "3"),
                Arrays.asList(open.getStringExtra("id"), open.getStringExtra("albumTitle"), open.getStringExtra("intro"),
                        open.getStringExtra("imgCover"), open.getStringExtra("playCount"), open.getStringExtra("traceCount")));

        // A long click removes 30001 from both the adapter and the table, leaving 30002 and 30004
        // in that order.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle(0);
        assertEquals("已移出我的听单", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("30002", "30004"), Arrays.asList(dao.loadAll().get(0).getAlbumId(), dao.loadAll().get(1).getAlbumId()));
        layout(list);
        assertEquals("日语考试N2冲刺", texts(list.findViewHolderForAdapterPosition(0).itemView).get(0));

        // 31 saved: a row removed from the first page of 30, the next page still brings the last one
        for (int i = 0; i < 29; i++) {
            // The ids run from "40" to "428"; with the 2 rows left above, the table holds 31 rows,
            // and t28 is the 31st.
            save("4" + i, "t" + i, "1");
        }
        MyAlbumAty paged = Robolectric.buildActivity(MyAlbumAty.class).setup().get();
        RecyclerView rows = paged.findViewById(R.id.recyclerView);
        // The first page holds 30 rows: 30002, 30004 and t0 to t27.
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 30);
        layout(rows);
        // Removing 30002 leaves 29 rows shown and 30 rows stored, with t28 now at stored position
        // 29. The next page therefore has to start after the 29 shown rows; starting at 30 would
        // skip t28 and leave the list at 29.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppTestSupport.loadMore(paged.findViewById(R.id.refreshLayout));
        waitUntil("the last saved album", () -> rows.getAdapter().getItemCount() == 30);
        layout(rows);
        assertEquals("t28", texts(rows.findViewHolderForAdapterPosition(29).itemView).get(0));
    }

    @Test
    public void textPagesShowTheirOwnTextsAndCloseOnBack() {
        // The same screen class is opened with each tag; its toolbar title and body text must both
        // follow the tag.
        for (String tag : new String[] {"ys", "xy"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ysxyAty.class).putExtra("tag", tag);
            ysxyAty aty = Robolectric.buildActivity(ysxyAty.class, intent).setup().get();
            boolean ys = tag.equals("ys");
            assertEquals(aty.getString(ys ? R.string.ys_title : R.string.xy_title), ((Toolbar) aty.findViewById(R.id.toolbar)).getTitle().toString());
            assertEquals(aty.getString(ys ? R.string.ys_content : R.string.xy_content),
                    ((TextView) aty.findViewById(R.id.tvContent)).getText().toString());
            back(aty);
        }
        AboutAty about = Robolectric.buildActivity(AboutAty.class).setup().get();
        // The content view's texts, in layout order, are the heading, the app name, the version
        // and the about body.
        assertEquals(Arrays.asList("关于我们", "看动漫学日语", "V1.0", about.getString(R.string.about_content)),
                texts(about.getWindow().getDecorView().findViewById(android.R.id.content)));
        back(about);
    }
}
