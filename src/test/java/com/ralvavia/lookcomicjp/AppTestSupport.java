package com.ralvavia.lookcomicjp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralvavia.lookcomicjp.base.BaseApplication;
import com.ralvavia.lookcomicjp.bean.GlobalVar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the tests: waiting for the stub server's answers, following the screens the app
 * opens, and reading what rows show. The stub server (stubs/with-server.sh) must be running.
 */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Clears what the app keeps across screens, as a new process would have it. */
    static void freshProcess() {
        XmPlayerManager.release();
        BaseApplication.xmPlayerManager = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        GlobalVar.mList = new ArrayList<>();
        GlobalVar.album_id = 0;
        GlobalVar.position = 0;
        GlobalVar.objects.clear();
        GlobalVar.objects_zj.clear();
        // Any sound URL plays for 3 s once prepared after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 100));
    }

    /** Runs the main looper (and so the clock) until cond holds, for up to 20 s of real time. */
    static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls up for the next page once the list's last refresh or load-more has closed. */
    static void loadMore(RefreshLayout refresh) {
        waitUntil("the refresh to close", () -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An express ad of the small-image mode (2), which the lists have no layout of their own for. */
    static TTNativeExpressAd smallImageAd() {
        return (TTNativeExpressAd) Proxy.newProxyInstance(TTNativeExpressAd.class.getClassLoader(),
                new Class<?>[] {TTNativeExpressAd.class}, (ad, m, args) -> m.getName().equals("getImageMode") ? 2
                        : m.getReturnType() == int.class ? 0 : m.getName().equals("equals") ? (Object) (ad == args[0]) : null);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that from started last, created and shown the way the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out tall enough to hold all its rows, then taps row position. */
    static void tapRow(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1920));
    }

    /** Texts of the visible TextViews below v, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
