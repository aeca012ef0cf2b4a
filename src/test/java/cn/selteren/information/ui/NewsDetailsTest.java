/*
 * Opens the news details screen for given nids and checks its content and where its controls lead.
 * It also covers the comment screen and the comment list adapter. open starts the details activity
 * from an intent carrying nid and waits until the title is filled, which shows the server's answer
 * was applied. The text helpers read a TextView from an activity's window or from a row view.
 * swipe feeds a horizontal drag of dx pixels as touch events.
 */
package cn.selteren.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteren.information.AppHost;
import cn.selteren.information.AppLauncher;
import cn.selteren.information.R;
import cn.selteren.information.entity.CommentInfo;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.ui.adapter.CommentAdapter;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Opening a news item, its details, original, praise, related news, share, leaving and comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {

    private static final String T4 = "多地试点自动驾驶出租车 乘客可通过手机一键叫车";
    private static final String T5 = "城市马拉松报名开启 今年名额增至三万人";
    private static final String T6 = "一季度外贸数据出炉 进出口总值同比增长百分之五";
    private static final String T7 = "手机系统更新推送 新增护眼模式和应用分身";
    private static final String T8 = "中超第十二轮：主场作战两队握手言和";
    /**
     * Article pages are expected at this base followed by "<nid>.html".
     */
    private static final String PAGE = "http://open.newsapp.example/page/";

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void tappingARowOpensItsDetails() throws Exception {
        HomepageActivity home = AppHost.launch();
        // A one-element array lets the lambda store the list it looks up.
        ListView[] list = new ListView[1];
        AppHost.idleUntil(() -> {
            list[0] = (ListView) AppLauncher.page(home, 0).getView().findViewById(R.id.listview);
            // Rows are drawn once the list has more children than header views.
            return list[0].getChildCount() > list[0].getHeaderViewsCount();
        });
        // ListView positions count header views, so header count plus one is the second news row.
        int position = list[0].getHeaderViewsCount() + 1;
        list[0].setSelection(position);
        // setSelection only takes effect on layout, so the test waits until that row is first
        // visible. The child index is then position minus the first visible position, which is 0.
        AppHost.idleUntil(() -> list[0].getFirstVisiblePosition() == position);
        list[0].performItemClick(list[0].getChildAt(position - list[0].getFirstVisiblePosition()), position, position);
        Intent started = AppHost.awaitStarted();
        assertEquals(NewsDetailsActivity.class.getName(), started.getComponent().getClassName());
        // NewsInfo holds nid as an int, but the details intent carries it as a string extra.
        assertEquals(String.valueOf(((NewsInfo) list[0].getItemAtPosition(position)).getNid()), started.getStringExtra("nid"));
    }

    @Test
    public void detailsShowTheArticleAndNoComments() throws Exception {
        // Nid 4 has three related items, which fill the three recommendation views as T5, T6, T7.
        // It has no comments, so the empty image shows and the list is hidden.
        NewsDetailsActivity details = open("4");
        assertEquals("智行资讯", text(details, R.id.tv_news_source));
        assertEquals("2024-05-19 21:20", text(details, R.id.tv_news_time));
        assertEquals(PAGE + "4.html", shadowOf((WebView) details.findViewById(R.id.web_news_detail)).getLastLoadedUrl());
        // The praise count depends on earlier praise, so only its form as digits is checked.
        assertTrue(text(details, R.id.btn_parised_count).matches("\\d+"));
        assertEquals("0", text(details, R.id.tv_commentmsg_count));
        assertEquals(T5, text(details, R.id.remmend_news1));
        assertEquals(T6, text(details, R.id.remmend_news2));
        assertEquals(T7, text(details, R.id.remmend_news3));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_nocommd).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.comment_listView).getVisibility());
    }

    @Test
    public void originalOpensTheBrowserOrSaysItIsMissing() throws Exception {
        open("4").findViewById(R.id.tv_check_yuanwen).performClick();
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.smartride.example/auto/20240519.html", browser.getDataString());

        // Neither nid 0 nor nid 5 has an original link, so both must show the missing-post toast.
        // The nid 0 screen is started without waiting for a title. Resetting ShadowToast each time
        // keeps the check from passing on the previous toast.
        for (Activity details : new Activity[] {AppHost.start(intent("0")), open("5")}) {
            ShadowToast.reset();
            details.findViewById(R.id.tv_check_yuanwen).performClick();
            assertEquals("该帖子不存在", ShadowToast.getTextOfLatestToast());
        }
        // Neither case may start a browser.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void praiseCountsOnceAndReachesTheServer() throws Exception {
        NewsDetailsActivity details = open("7");
        TextView count = (TextView) details.findViewById(R.id.btn_parised_count);
        int before = Integer.parseInt(count.getText().toString());
        count.performClick();
        // The first click waits for the confirmation toast; after it the count is one higher and a
        // left drawable is set.
        AppHost.idleUntil(() -> "点赞成功 ＋ 1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertNotNull(count.getCompoundDrawables()[0]);
        count.performClick();
        // The second click is refused at once, with no wait.
        assertEquals("您已经点赞过了！", ShadowToast.getTextOfLatestToast());
        // A freshly opened screen for nid 7 must show the raised count too, so the praise outlasts
        // this screen.
        assertEquals(String.valueOf(before + 1), text(open("7"), R.id.btn_parised_count));
    }

    @Test
    public void relatedNewsReplacesThePage() throws Exception {
        NewsDetailsActivity details = open("4");
        // Tapping a related item loads that article into the same activity. The title becomes T5,
        // the web view loads 5.html, and the first related slot moves on to T6.
        details.findViewById(R.id.remmend_news1).performClick();
        AppHost.idleUntil(() -> T5.equals(text(details, R.id.tv_news_title)));
        assertEquals(PAGE + "5.html", shadowOf((WebView) details.findViewById(R.id.web_news_detail)).getLastLoadedUrl());
        assertEquals(T6, text(details, R.id.remmend_news1));
        details.findViewById(R.id.remmend_news3).performClick();
        AppHost.idleUntil(() -> T8.equals(text(details, R.id.tv_news_title)));
        details.findViewById(R.id.ed_comment).performClick();
        // The comment field now carries nid 8, so the activity's nid was replaced along with its
        // content.
        assertEquals("8", AppHost.nextStarted().getStringExtra("nid"));
    }

    @Test
    public void fewerThanThreeRelatedFillOnlyTheirViews() throws Exception {
        NewsDetailsActivity details = open("4");
        // One related item with an empty url fills the first slot, and the second slot must end up
        // empty rather than keep the old title.
        ReflectionHelpers.callInstanceMethod(details, "parseData", ClassParameter.from(String.class,
                "{\"success\":true,\"data\":{\"title\":\"T\",\"related\":[{\"title\":\"R\",\"url\":\"\"}]}}"));
        assertEquals("T", text(details, R.id.tv_news_title));
        assertEquals("R", text(details, R.id.remmend_news1));
        assertEquals("", text(details, R.id.remmend_news2));
    }

    @Test
    public void shareHandsTitleAndLinkToTheShareSheet() throws Exception {
        open("4").findViewById(R.id.btn_share).performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(T4) && text.contains(PAGE + "4.html"));
    }

    @Test
    public void commentFieldBackAndRightSwipeLeaveTheDetails() throws Exception {
        NewsDetailsActivity details = open("4");
        details.findViewById(R.id.ed_comment).performClick();
        Intent comment = AppHost.nextStarted();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("4", comment.getStringExtra("nid"));
        // Opening the comment screen also finishes the details screen.
        assertTrue(details.isFinishing());

        Activity back = AppHost.start(intent("4"));
        back.findViewById(R.id.btn_news_back).performClick();
        assertTrue(back.isFinishing());

        Activity swiped = AppHost.start(intent("4"));
        // A 300-pixel drag to the left must keep the screen open, while the same drag to the right
        // closes it.
        swipe(swiped, -300);
        assertFalse(swiped.isFinishing());
        swipe(swiped, 300);
        assertTrue(swiped.isFinishing());
    }

    @Test
    public void postedCommentsShowOnTheDetailsPage() throws Exception {
        Intent again = null;
        // Each post must start a new details intent for nid 11 and finish the comment screen. The
        // last such intent is kept to open the details below.
        for (String text : new String[] {"第一条评论", "第二条评论"}) {
            CommentActivity comment = (CommentActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("nid", "11"));
            ((EditText) comment.findViewById(R.id.ed_comment_info)).setText(text);
            comment.findViewById(R.id.btn_comment).performClick();
            again = AppHost.awaitStarted();
            assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
            assertEquals(NewsDetailsActivity.class.getName(), again.getComponent().getClassName());
            assertEquals("11", again.getStringExtra("nid"));
            assertTrue(comment.isFinishing());
        }
        Activity details = AppHost.start(again);
        ListView list = (ListView) details.findViewById(R.id.comment_listView);
        // The rows and the count come from an asynchronous answer, so the test waits for both.
        AppHost.idleUntil(() -> list.getChildCount() == 2 && "2".equals(text(details, R.id.tv_commentmsg_count)));
        assertEquals(View.GONE, details.findViewById(R.id.img_nocommd).getVisibility());
        // The list shows the newest comment first.
        assertEquals("第二条评论", text(list.getChildAt(0), R.id.tv_comment_content));
        assertEquals("第一条评论", text(list.getChildAt(1), R.id.tv_comment_content));
        ListAdapter rows = list.getAdapter();
        // Row 0's view is passed back as convertView for row 1, which checks that a reused row
        // gets its text rewritten.
        assertEquals("第一条评论", text(rows.getView(1, rows.getView(0, null, list), list), R.id.tv_comment_content));
    }

    @Test
    public void reusedCommentRowWithoutIconShowsTheDefaultAvatar() throws Exception {
        // The first comment has an icon URL and the second an empty one.
        CommentAdapter rows = new CommentAdapter(Arrays.asList(new Gson().fromJson("[{\"userIcon\":\"http://open.newsapp.example/img/a.png\"},"
                + "{\"userIcon\":\"\"}]", CommentInfo[].class)), RuntimeEnvironment.getApplication());
        View row = rows.getView(0, null, null);
        ImageView head = (ImageView) row.findViewById(R.id.user_head);
        // Waiting for a bitmap ensures the view holds the first user's image before it is reused.
        AppHost.idleUntil(() -> head.getDrawable() instanceof BitmapDrawable);
        rows.getView(1, row, null);
        // Binding the iconless comment into the reused view must replace that bitmap with the
        // ColorDrawable placeholder.
        assertTrue(head.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void emptyOrBlankCommentIsRefused() throws Exception {
        CommentActivity comment = (CommentActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("nid", "11"));
        comment.findViewById(R.id.btn_comment).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.ed_comment_info)).setText("  ");
        comment.findViewById(R.id.btn_comment).performClick();
        // The blank case is awaited by toast count, because its text equals the first refusal and
        // cannot show on its own that a new toast appeared.
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());
        // A refused comment must neither start an activity nor close the comment screen.
        assertFalse(comment.isFinishing());
    }

    private static Intent intent(String nid) {
        return new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("nid", nid);
    }

    private static NewsDetailsActivity open(String nid) throws Exception {
        NewsDetailsActivity details = (NewsDetailsActivity) AppHost.start(intent(nid));
        AppHost.idleUntil(() -> text(details, R.id.tv_news_title).length() > 0);
        return details;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void swipe(Activity activity, float dx) {
        // The drag presses at (400, 300) and moves in five 10 ms steps of dx/5, drifting 1 px down
        // each step. It lifts after 60 ms at 400 + dx. With dx 300, x runs 460, 520, 580, 640,
        // 700.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 + dx * i / 5, 300 + i, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400 + dx, 305, 0));
    }
}
