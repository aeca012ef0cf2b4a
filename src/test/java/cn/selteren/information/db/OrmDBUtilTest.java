/*
 * Checks the database helper's save, query, update and delete calls for cached news, carousel
 * items, channels and the user. Test rows are built from short JSON arrays with Gson. map reduces
 * query results to one field per row, so whole lists can be compared in order. Queries that match
 * nothing are expected to return null rather than an empty list, and several assertions rely on
 * that.
 */
package cn.selteren.information.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.selteren.information.AppHost;
import cn.selteren.information.entity.CarouselInfo;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.entity.TitleClasses;
import cn.selteren.information.entity.UserInfo;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news and carousel cache, and the channel and user rows that the tabs, accounts and subscriptions rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrmDBUtilTest {

    private OrmDBUtil db;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        db = OrmDBUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newsCacheKeepsRowsByChannelUntilDeleted() throws Exception {
        // Rows for channel 1 come back in the order they were saved, 芯片 before 出租车, and an unknown
        // channel such as "3" yields null.
        db.saveNews(rows("[{title:'芯片',cid:'1'},{title:'女排',cid:'2'},{title:'出租车',cid:'1'}]", NewsInfo[].class));
        assertEquals(Arrays.asList("芯片", "出租车"), map(db.queryNews("1"), NewsInfo::getTitle));
        assertEquals(Arrays.asList("女排"), map(db.queryNews("2"), NewsInfo::getTitle));
        assertNull(db.queryNews("3"));
        // deleNews clears every channel's rows, not only one channel's.
        db.deleNews();
        assertNull(db.queryNews("1"));

        db.saveCarouse(rows("[{nid:'1'},{nid:'4'}]", CarouselInfo[].class));
        // The helper has no carousel query, so the test reads the carousel DAO of the same
        // database directly.
        assertEquals(Arrays.asList("1", "4"), map(OrmDataBase.getInstance(RuntimeEnvironment.getApplication())
                .getDao(CarouselInfo.class).queryForAll(), CarouselInfo::getNid));
    }

    @Test
    public void channelsMoveBetweenSubscribedAndMore() {
        // The headline channel has an empty cid. isexist "1" marks a subscribed tab and "2" marks
        // a channel under more.
        db.saveTitle(rows("[{cid:'',cName:'头条',isexist:'1'},{cid:'1',cName:'科技',isexist:'1'},"
                + "{cid:'2',cName:'体育',isexist:'2'}]", TitleClasses[].class));
        assertEquals(Arrays.asList("头条", "科技"), map(db.queryTitleList("1"), TitleClasses::getcName));
        assertEquals(Arrays.asList("体育"), map(db.queryTitleList("2"), TitleClasses::getcName));
        // updateTitle takes a cid and a new isexist value. Moving cid 1 to "2" leaves one
        // subscribed channel and lists 科技 ahead of 体育 under more.
        db.updateTitle("1", "2");
        assertEquals(1, db.queryTitleSize("1"));
        assertEquals(Arrays.asList("科技", "体育"), map(db.queryTitleList("2"), TitleClasses::getcName));
        db.updateTitle("2", "1");
        assertEquals("1", db.queryTitle("2").getIsexist());
        // An unknown cid gives null rather than an empty object.
        assertNull(db.queryTitle("9"));
        db.deleTitle();
        // The no-argument queryTitleSize counts all channels, so it is 0 after deleTitle, and the
        // filtered list query then returns null.
        assertEquals(0, db.queryTitleSize());
        assertNull(db.queryTitleList("1"));
    }

    @Test
    public void userIsReadBackAfterItIsSaved() {
        // With no user saved, both user queries return null.
        assertNull(db.queryUserId());
        assertNull(db.queryUserAvatar());
        db.saveUserInfo(new Gson().fromJson(
                "{\"uId\":\"7\",\"userName\":\"a\",\"uAvatar\":\"http://open.newsapp.example/img/a.png\"}", UserInfo.class));
        assertEquals("7", db.queryUserId());
        assertEquals("http://open.newsapp.example/img/a.png", db.queryUserAvatar());
    }

    private static <T> List<T> rows(String json, Class<T[]> type) {
        // Gson's fromJson(String) reads leniently, which is why the single-quoted, unquoted-key
        // JSON above parses.
        return Arrays.asList(new Gson().fromJson(json, type));
    }

    private static <T> List<String> map(List<T> rows, Function<T, String> field) {
        return rows.stream().map(field).collect(Collectors.toList());
    }
}
