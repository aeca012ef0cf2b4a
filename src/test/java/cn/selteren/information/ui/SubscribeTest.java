/*
 * Opens the subscribe screen from a loaded homepage, moves channels between the subscribed list
 * and the other list by tapping rows, then goes back and checks the tabs that a new
 * HomepageActivity shows.
 */
package cn.selteren.information.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.selteren.information.AppHost;
import cn.selteren.information.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subscribing channels. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /**
     * Clicks a freshly built row view at the given position and uses the position as the item id
     * as well.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void movedChannelLeavesTheTabsAndStaysAwayAfterRefresh() throws Exception {
        HomepageActivity home = HomeTest.launchLoaded();
        home.findViewById(R.id.add).performClick();
        SubscribeActivity subscribe = (SubscribeActivity) AppHost.start(AppHost.nextStarted());
        ListView mine = (ListView) subscribe.findViewById(R.id.mychannel);
        ListView more = (ListView) subscribe.findViewById(R.id.morechannel);
        assertEquals(4, mine.getAdapter().getCount());
        assertEquals(0, more.getAdapter().getCount());

        // Three taps move only two channels (mine goes from 4 to 2, more from 0 to 2), so one tap
        // leaves its row in place; positions shift after each move.
        tap(mine, 0);
        tap(mine, 1);
        tap(mine, 1);
        assertEquals(2, mine.getAdapter().getCount());
        assertEquals(2, more.getAdapter().getCount());
        // Tapping a row of the other list brings that channel back, so mine grows to 3.
        tap(more, 1);
        assertEquals(3, mine.getAdapter().getCount());

        subscribe.findViewById(R.id.title_left_btn).performClick();
        Intent back = AppHost.nextStarted();
        assertEquals(HomepageActivity.class.getName(), back.getComponent().getClassName());
        HomepageActivity again = (HomepageActivity) AppHost.start(back);
        // The tabs load asynchronously, so the test waits for exactly three before it compares
        // their names.
        AppHost.idleUntil(() -> HomeTest.tabs(again).size() == 3);
        assertEquals(Arrays.asList("头条", "体育", "财经"), HomeTest.tabs(again));
    }
}
