/*
 * Launches the home screen, waits for the first channel's news rows, then prints the tab labels,
 * that channel's news titles, each carousel title and any offered update as one text block. The
 * static helpers page and news are shared with HomeTest and NewsDetailsTest. page finds a
 * channel's fragment by its pager tag, and news unwraps that page's list adapter.
 */
package cn.selteren.information;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.ui.HomepageActivity;
import cn.selteren.information.ui.view.advertising.AdvertisingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the stand-in server, and prints the
 * loaded home screen. Run it with `mvn -q test -Dtest=AppLauncher`; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        final HomepageActivity home = AppHost.launch();
        // news returns null until the first page fragment has a view and its list has an adapter,
        // so the null check comes first. The count check then waits for the rows to arrive.
        AppHost.idleUntil(() -> news(home, 0) != null && news(home, 0).getCount() > 0);

        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.radioGroup);
        StringBuilder out = new StringBuilder("Channel tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            out.append(i == 0 ? " " : " | ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        out.append("\n\nNews of the first channel:\n");
        ListAdapter rows = news(home, 0);
        for (int i = 0; i < rows.getCount(); i++) {
            out.append("  ").append(((NewsInfo) rows.getItem(i)).getTitle()).append('\n');
        }
        out.append("\nCarousel:\n");
        // The carousel lives in the first channel's page view, so it can only be reached after the
        // wait above.
        View page = page(home, 0).getView();
        AdvertisingView carousel = (AdvertisingView) page.findViewById(R.id.posterView);
        // showPointLayout holds one indicator dot per carousel page, so its child count is the
        // number of pages.
        int count = ((LinearLayout) carousel.findViewById(R.id.showPointLayout)).getChildCount();
        for (int i = 0; i < count; i++) {
            // Switching the page makes the shared title view show that page's title, so it is read
            // right after each switch.
            carousel.setCurrentPage(i);
            out.append("  ").append(((TextView) carousel.findViewById(R.id.title)).getText()).append('\n');
        }
        // Only the next started intent is looked at. If the update check opened a dialog, its
        // updateContent extra is printed; if nothing was started, the section is left out.
        Intent update = AppHost.nextStarted();
        if (update != null) {
            out.append("\nUpdate offered: ").append(update.getStringExtra("updateContent")).append('\n');
        }
        System.out.println(out);
    }

    public static Fragment page(HomepageActivity home, int position) {
        // Builds the tag "android:switcher:<pager id>:<position>" that FragmentPagerAdapter gives
        // its pages, so position 0 is the first channel. The result is null if that page was never
        // created.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The news rows of a channel's page, without the list's header and footer. */
    public static ListAdapter news(HomepageActivity home, int position) {
        Fragment page = page(home, position);
        if (page == null || page.getView() == null) {
            return null;
        }
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        // Because the list has header views, ListView wraps its adapter in a
        // HeaderViewListAdapter. Unwrapping it makes index 0 the first news item rather than a
        // header.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
