/*
 * Covers app start, the channel tab bar and its pager, recreation and the back key. launchLoaded
 * launches the home screen and waits until the tab group has buttons, and tabs reads their labels
 * in order. Several tests launch once to fill the database and then launch again without network,
 * or with a bad answer, and still expect the same four tabs.
 */
package cn.selteren.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.selteren.information.AppHost;
import cn.selteren.information.AppLauncher;
import cn.selteren.information.R;
import cn.selteren.information.application.InfApplication;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.service.UpdateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** App start, channel tabs, switching channels, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The channel labels expected in tab order.
     */
    private static final List<String> TABS = Arrays.asList("头条", "科技", "体育", "财经");

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    static List<String> tabs(HomepageActivity home) {
        RadioGroup group = (RadioGroup) home.findViewById(R.id.radioGroup);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static HomepageActivity launchLoaded() throws Exception {
        final HomepageActivity home = AppHost.launch();
        AppHost.idleUntil(() -> !tabs(home).isEmpty());
        return home;
    }

    @Test
    public void startInitialisesTheAppAndAsksForTheUpdateService() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof InfApplication);
        // peekNextStartedService reads the service intent the application queued at start without
        // removing it.
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        assertEquals(TABS, tabs(launchLoaded()));
    }

    @Test
    public void tabsComeFromTheDatabaseWithoutNetwork() throws Exception {
        launchLoaded();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second launch has to take its tabs from what the first
        // launch saved.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(TABS, tabs(AppHost.launch()));
    }

    @Test
    public void malformedChannelAnswerWarnsAndShowsTheSavedTabs() throws Exception {
        launchLoaded();
        String port = System.getProperty("http.proxyPort");
        // Setting http.proxyPort to 1 keeps this launch's own request from reaching the server, so
        // only the answer fed in below counts. The finally block restores the old value for later
        // tests.
        System.setProperty("http.proxyPort", "1");
        HomepageActivity home;
        try {
            home = AppHost.launch();
            // parseData is private, so reflection feeds it a reply that has success but no data.
            // The app must show the failure toast and keep the saved tabs.
            ReflectionHelpers.callInstanceMethod(home, "parseData", ClassParameter.from(String.class, "{\"success\":true}"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("获取新闻分类失败", ShadowToast.getTextOfLatestToast());
        assertEquals(TABS, tabs(home));
    }

    @Test
    public void recreatedHomeKeepsEachChannelsPage() throws Exception {
        // An ActivityController is used instead of AppHost.launch because recreate needs one.
        ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class).setup();
        // Position 2 is the third tab. After recreation, its first row must still have nid 2,
        // showing the page is rebuilt for the same channel.
        Callable<Boolean> sportsLoaded = () -> AppLauncher.news(home.get(), 2) != null && AppLauncher.news(home.get(), 2).getCount() > 0;
        AppHost.idleUntil(sportsLoaded);
        home.recreate();
        AppHost.idleUntil(sportsLoaded);
        assertEquals(2, ((NewsInfo) AppLauncher.news(home.get(), 2).getItem(0)).getNid());
    }

    @Test
    public void tabAndPageStayInStep() throws Exception {
        HomepageActivity home = launchLoaded();
        RadioGroup group = (RadioGroup) home.findViewById(R.id.radioGroup);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.pager);
        // The pager has one page per tab.
        assertEquals(4, pager.getAdapter().getCount());

        // Clicking the third button must move the pager to index 2.
        group.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Moving the pager to index 3 must check the fourth button in the theme colour and turn
        // the previously checked one black.
        pager.setCurrentItem(3);
        assertTrue(((RadioButton) group.getChildAt(3)).isChecked());
        assertEquals(home.getResources().getColor(R.color.app_theme_color),
                ((RadioButton) group.getChildAt(3)).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.black),
                ((RadioButton) group.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        HomepageActivity home = launchLoaded();
        // A single back press must show the warning toast and leave the activity running.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
