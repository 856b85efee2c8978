/*
 * Each test starts from AppTestSupport.freshProcess, builds MainActivity through a Robolectric
 * controller, then presses bottom-bar children or the back key and checks the fragment manager's
 * list and the activity state. Tab indices 0 to 2 match the bar's labels in order. The controller
 * is kept so that the second test can recreate the activity and rebuild it.
 */
package com.ralvavia.lookcomicjp;

import static com.ralvavia.lookcomicjp.AppTestSupport.idle;
import static com.ralvavia.lookcomicjp.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.chaychan.library.BottomBarLayout;
import com.ralvavia.lookcomicjp.base.BaseApplication;
import com.ralvavia.lookcomicjp.ui.fragment.HomeFragment;
import com.ralvavia.lookcomicjp.ui.fragment.MeFragment;
import com.ralvavia.lookcomicjp.ui.fragment.XmFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The app starts on its bottom tabs, switches tabs, and leaves on a double back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept beyond setup so that recreate() can be called on the same controller later.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Runs before the activity is built, so each test's activity starts from the state this
        // helper sets up.
        AppTestSupport.freshProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Fragments come back in the order they were added, so index 0 is the first tab's fragment and
     * later tabs follow in the order they were first tapped.
     */
    private List<Fragment> added() {
        return activity.getSupportFragmentManager().getFragments();
    }

    @Test
    public void startShowsTheTabsAndTheFirstTabsFragment() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertNotNull(BaseApplication.dbManager);
        assertNotNull(BaseApplication.xmPlayerManager);
        BottomBarLayout bar = activity.findViewById(R.id.bbl);
        assertEquals(3, bar.getChildCount());
        assertEquals(Arrays.asList("漫学", "我听", "我的"), texts(bar));
        // Only the first tab's fragment exists at start; the others are added on their first tap.
        assertEquals(1, added().size());
        assertTrue(added().get(0) instanceof HomeFragment);
        assertTrue(added().get(0).isVisible());
        // the full-screen ad is asked for after 3 s; the stand-in has none, so nothing shows
        idle(3500);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingATabShowsItsFragmentAndAddsItOnce() {
        BottomBarLayout bar = activity.findViewById(R.id.bbl);
        bar.getChildAt(1).performClick();
        // The checks below rely on the tap's fragment work having run, so the queued main-thread
        // work is let through first.
        idle(0);
        assertEquals(2, added().size());
        Fragment home = added().get(0);
        Fragment xm = added().get(1);
        assertTrue(xm instanceof XmFragment);
        assertTrue(xm.isVisible());
        assertTrue(home.isHidden());

        bar.getChildAt(2).performClick();
        idle(0);
        assertTrue(added().get(2) instanceof MeFragment);
        assertTrue(xm.isHidden());

        bar.getChildAt(1).performClick();
        idle(0);
        // Tapping tab 1 again adds nothing: the count stays 3 and the same XmFragment instance is
        // shown again, not rebuilt.
        assertEquals(3, added().size());
        assertSame(xm, added().get(1));
        assertTrue(xm.isVisible());
        assertTrue(added().get(2).isHidden());

        // recreated (e.g. on rotation), it shows the first tab's fragment alone again
        controller.recreate();
        // recreate() yields a new activity instance, and added() reads this field, so it must be
        // refreshed here.
        activity = controller.get();
        idle(0);
        assertEquals(1, added().size());
        assertTrue(added().get(0) instanceof HomeFragment);
        assertTrue(added().get(0).isVisible());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The clock is not advanced between the two presses, so the second one falls inside the
        // two-second window. The first press only shows the toast.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
