/*
 * Tests the news pages of a launched HomepageActivity under Robolectric. setUp resets AppHost and
 * launches a fresh home before each test. list() waits until a page's news adapter has rows and
 * returns that page's ListView, while rows() reads the adapter's count at once. The list tests
 * check header counts, the layout each row picks by image type, load-more, pull-to-refresh and a
 * failed refresh. The carousel tests work on AdvertisingView, either inside page 0's header or
 * inflated alone by poster() and filled by setData or by setDatas with entries from carousel().
 */
package cn.selteren.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteren.information.AppHost;
import cn.selteren.information.AppLauncher;
import cn.selteren.information.R;
import cn.selteren.information.entity.CarouselInfo;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.ui.adapter.NewsAdapter;
import cn.selteren.information.ui.view.advertising.AdvertisingView;
import cn.selteren.information.ui.view.xview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** News list, refresh and load more, carousel, multi-layout rows, carousel calls. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Row containers in the order of the index computed from imgType in
     * rowsShowTheirImageLayoutUnderTheCarousel; each row must show exactly one of them as VISIBLE
     * and the rest as GONE.
     */
    private static final int[] BLOCKS = {R.id.no_img_rel, R.id.one_img_rel, R.id.three_img_rel};
    /**
     * Prefix for carousel picture addresses; the tests assert page positions, dot counts, titles
     * and clicks, never the loaded pictures.
     */
    private static final String IMG = "http://open.newsapp.example/img/";

    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        home = AppHost.launch();
    }

    private ListView list(int page) throws Exception {
        // News loads asynchronously, so this polls; the null test must come first, because && then
        // skips getCount on a page whose adapter does not exist yet.
        AppHost.idleUntil(() -> AppLauncher.news(home, page) != null && AppLauncher.news(home, page).getCount() > 0);
        return (ListView) AppLauncher.page(home, page).getView().findViewById(R.id.listview);
    }

    /**
     * Counts only the news adapter's items, without the ListView's header and footer views, and
     * does not wait; callers first wait through list() or idleUntil.
     */
    private int rows(int page) {
        return AppLauncher.news(home, page).getCount();
    }

    @Test
    public void rowsShowTheirImageLayoutUnderTheCarousel() throws Exception {
        ListView list = list(0);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Page 0 carries two header views, so news row i sits at adapter position 2 + i; page 3,
        // checked at the end, has just one.
        assertEquals(2, adapter.getHeadersCount());
        for (int i = 0; i < rows(0); i++) {
            NewsInfo news = (NewsInfo) adapter.getItem(adapter.getHeadersCount() + i);
            View row = adapter.getView(adapter.getHeadersCount() + i, null, list);
            // imgType 0 and 1 both pick block 0, 2 picks block 1 and 3 picks block 2; e.g. a type
            // 3 row must show only three_img_rel.
            int shown = news.getImgType() == 0 ? 0 : news.getImgType() - 1;
            for (int b = 0; b < BLOCKS.length; b++) {
                assertEquals(b == shown ? View.VISIBLE : View.GONE, row.findViewById(BLOCKS[b]).getVisibility());
            }
            // Title view of each block, in the same order as BLOCKS, so the index chosen above
            // selects the view whose text must equal the news title.
            int title = new int[] {R.id.newtitles, R.id.news_small_tvs, R.id.new_pic_title}[shown];
            assertEquals(news.getTitle(), ((TextView) row.findViewById(title)).getText().toString());
        }
        assertEquals(1, ((HeaderViewListAdapter) list(3).getAdapter()).getHeadersCount());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndPullingDownReloads() throws Exception {
        ListView list = list(0);
        assertEquals(5, rows(0));
        // Past the headers and the 5 rows, the last adapter position is the load-more footer;
        // clicking its first child asks for the next page.
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
        // Ten rows means the second page was appended rather than swapped in, and the sixth row
        // holding nid 6 shows it follows straight after the first page.
        AppHost.idleUntil(() -> rows(0) == 10);
        assertEquals(6, ((NewsInfo) AppLauncher.news(home, 0).getItem(5)).getNid());

        // One timestamp serves every event: a press at y 10, moves down in steps of 50 to y 460
        // and a release there, a 450-pixel pull.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 460, 0));
        // Back to 5 rows: the pull reloaded the first page and dropped the appended one.
        AppHost.idleUntil(() -> rows(0) == 5);
    }

    @Test
    public void failedRefreshEmptiesTheListAndDropsTheCarousel() throws Exception {
        for (int page : new int[] {0, 3}) {
            ListView list = list(page);
            // Sets the page's private cId by reflection to a channel id the test expects to be
            // rejected, so the next refresh fails.
            ReflectionHelpers.setField(AppLauncher.page(home, page), "cId", "99");
            ((XListView.IXListViewListener) AppLauncher.page(home, page)).onRefresh();
            AppHost.idleUntil(() -> rows(page) == 0);
            // The ListView's count must match its adapter's, so the emptied data reached the view.
            assertEquals(list.getAdapter().getCount(), list.getCount());
            // One header remains on both pages; on page 0 that is one fewer than at start, so the
            // carousel header went away.
            assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount());
        }
    }

    @Test
    public void carouselRotatesAndOpensTheTappedArticle() throws Exception {
        AdvertisingView poster = (AdvertisingView) list(0).findViewById(R.id.posterView);
        assertEquals(3, ((LinearLayout) poster.findViewById(R.id.showPointLayout)).getChildCount());
        TextView title = (TextView) poster.findViewById(R.id.title);
        String first = title.getText().toString();
        assertEquals("国产新一代手机芯片发布 能效比提升三成", first);
        // Waits until the title changes by itself, which shows the carousel rotates without any
        // touch.
        AppHost.idleUntil(() -> !first.equals(title.getText().toString()));

        ViewPager pages = (ViewPager) poster.findViewById(R.id.showPage);
        Set<String> opened = new HashSet<>();
        // Clicks every page the ViewPager has instantiated; each click must start an activity
        // whose intent carries the article's nid, collected in a set so order and repeats do not
        // matter.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            opened.add(AppHost.nextStarted().getStringExtra("nid"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "4")), opened);
    }

    @Test
    public void newsAdapterInflatesTheLayoutOfEachImageType() {
        Context context = RuntimeEnvironment.getApplication();
        NewsInfo[] news = new NewsInfo[4];
        // Types 0, 2 and 3 each get their own layout; type 1 at index 3 gets no view at all, as
        // the last assertion checks.
        int[] types = {0, 2, 3, 1};
        for (int i = 0; i < news.length; i++) {
            news[i] = new NewsInfo();
            news[i].setImgType(types[i]);
            news[i].setTitle("标题" + i);
            // Only the second item is hot, so the hot icon is checked both ways.
            news[i].setIsHot(i == 1);
            news[i].setImgUrl("");
            news[i].setPics("");
        }
        NewsAdapter adapter = new NewsAdapter(Arrays.asList(news), context);
        FrameLayout parent = new FrameLayout(context);
        View none = adapter.getView(0, null, parent);
        assertEquals("标题0", ((TextView) none.findViewById(R.id.newtitles)).getText().toString());
        // A row that is not hot hides its hot icon as INVISIBLE, not GONE, so the icon keeps its
        // space.
        assertEquals(View.INVISIBLE, none.findViewById(R.id.iv_hotnew).getVisibility());
        View one = adapter.getView(1, null, parent);
        assertEquals("标题1", ((TextView) one.findViewById(R.id.news_small_tvs)).getText().toString());
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_hotnew).getVisibility());
        assertEquals("标题2", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.new_pic_title)).getText().toString());
        // Handing the no-image row in as convertView for the one-image item still gives a view
        // with news_small_tvs and the right title, so a recycled view of another layout is not
        // used as is.
        assertEquals("标题1", ((TextView) adapter.getView(1, none, parent).findViewById(R.id.news_small_tvs)).getText().toString());
        assertNull(adapter.getView(3, null, parent));
    }

    @Test
    public void carouselCallsMoveThePagesUntilCleared() {
        AdvertisingView poster = poster();
        poster.setData(Arrays.asList(IMG + "a.png", IMG + "b.png", IMG + "c.png"), null, true, 1);
        ViewPager pages = (ViewPager) poster.findViewById(R.id.showPage);
        // The pager starts at item 300, not 0, for three pictures; setCurrentPage(2) then lands on
        // 302, that is 300 plus the page index.
        assertEquals(300, pages.getCurrentItem());
        assertEquals(3, ((LinearLayout) poster.findViewById(R.id.showPointLayout)).getChildCount());
        poster.setCurrentPage(2);
        assertEquals(302, pages.getCurrentItem());
        // rightScroll and leftScroll move one item each way: 302 to 303, then back to 302.
        poster.rightScroll();
        assertEquals(303, pages.getCurrentItem());
        poster.leftScroll();
        assertEquals(302, pages.getCurrentItem());
        // After clearMemory, the poster takes a new, shorter list and again starts away from item
        // 0.
        poster.clearMemory();
        poster.setData(Arrays.asList(IMG + "d.png", IMG + "e.png"), null, true, 1);
        assertNotEquals(0, pages.getCurrentItem());
    }

    /**
     * Inflates the list header layout without a parent and returns its poster, so each call yields
     * a separate AdvertisingView outside any list.
     */
    private AdvertisingView poster() {
        return (AdvertisingView) LayoutInflater.from(home).inflate(R.layout.layout_news_headview, null).findViewById(R.id.posterView);
    }

    /**
     * Builds one CarouselInfo per title with only title and picture set; e.g. title A gives the
     * picture IMG plus A.png, and nid stays unset.
     */
    private static List<CarouselInfo> carousel(String... titles) {
        List<CarouselInfo> list = new ArrayList<>();
        for (String title : titles) {
            CarouselInfo info = new CarouselInfo();
            info.setTitle(title);
            info.setLbpic(IMG + title + ".png");
            list.add(info);
        }
        return list;
    }

    @Test
    public void aSecondCarouselCallReplacesTheFirst() {
        List<Integer> clicks = new ArrayList<>();
        AdvertisingView byEntity = poster();
        AdvertisingView byUrl = poster();
        // The second setDatas must replace the first: the shown title is D, the first entry of the
        // second list.
        byEntity.setDatas(carousel("A", "B", "C"), clicks::add, true, 5);
        byEntity.setDatas(carousel("D", "E"), clicks::add, true, 5);
        assertEquals("D", ((TextView) byEntity.findViewById(R.id.title)).getText().toString());
        byUrl.setData(Arrays.asList(IMG + "a.png", IMG + "b.png", IMG + "c.png"), clicks::add, true, 5);
        byUrl.setData(Arrays.asList(IMG + "d.png", IMG + "e.png"), clicks::add, true, 5);
        // Two dots, not five, so the dots of the first call were removed.
        assertEquals(2, ((LinearLayout) byUrl.findViewById(R.id.showPointLayout)).getChildCount());
        for (AdvertisingView poster : new AdvertisingView[] {byEntity, byUrl}) {
            // Builds the page after the current one through the pager's adapter and clicks it;
            // each poster must report index 1 for that page.
            ViewPager pages = (ViewPager) poster.findViewById(R.id.showPage);
            ((View) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem() + 1)).performClick();
            poster.clearMemory();
        }
        // Exactly two entries, one per poster: a click reaches the listener once, even though each
        // poster was given the listener twice.
        assertEquals(Arrays.asList(1, 1), clicks);
    }

    @Test
    public void carouselRotatesAgainAfterACancelledTouch() throws Exception {
        AdvertisingView poster = poster();
        poster.setDatas(carousel("A", "B", "C"), null, true, 1);
        ViewPager pages = (ViewPager) poster.findViewById(R.id.showPage);
        long t = SystemClock.uptimeMillis();
        // A press followed by a cancel, with no release, must not leave rotation stopped; the wait
        // ends only once the current item moves on.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        int item = pages.getCurrentItem();
        AppHost.idleUntil(() -> pages.getCurrentItem() != item);
        poster.clearMemory();
    }
}
