/*
 * Builds MainActivity from a fresh process and reaches the home list through the ViewPager's
 * ChildAdapter. It then waits until that list has rows, forces a layout, and prints the bottom-bar
 * labels, every tab with the selected one in brackets, and the texts of each laid-out row. It
 * asserts nothing, so it fails only if a lookup throws or the wait gives up.
 */
package com.ralvavia.lookcomicjp;

import static com.ralvavia.lookcomicjp.AppTestSupport.texts;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvavia.lookcomicjp.adapter.ChildAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity as the launcher would, waits for the home
 * list and prints what the screen shows. Not part of the test run (its name matches no test).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() {
        AppTestSupport.freshProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The list sits inside the view of the pager's first page fragment, so that fragment's
        // view must already exist when this runs.
        RecyclerView list = ((ChildAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil("the home list", () -> list.getAdapter().getItemCount() > 0);
        AppTestSupport.layout(list);

        StringBuilder out = new StringBuilder("\n=== 看动漫学日语: main screen ===\n");
        out.append("bottom bar: ").append(texts(activity.findViewById(R.id.bbl))).append('\n');
        TabLayout tabs = activity.findViewById(R.id.tabs);
        out.append("tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Writes the selected tab as " [name]" and every other tab as " name".
            out.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        out.append("\nrows of ").append(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()).append(":\n");
        // getChildCount counts only the rows laid out on screen, so adapter items beyond the
        // visible area are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append("  ").append(String.join(" | ", texts(list.getChildAt(i)))).append('\n');
        }
        System.out.println(out);
    }
}
