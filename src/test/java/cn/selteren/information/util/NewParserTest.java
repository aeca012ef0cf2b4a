/*
 * Parses one news page fetched over HTTP, and two literal JSON strings, with NewParser, then
 * checks the news list, the carousel list, pi and the result flags. success and msg are read
 * through static methods, so each assertion on them reflects the parser constructed last.
 */
package cn.selteren.information.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.selteren.information.AppHost;
import cn.selteren.information.entity.NewsInfo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A news page of the stand-in server parsed into news, carousel, pi, success and msg. */
@RunWith(RobolectricTestRunner.class)
public class NewParserTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void parsesNewsAndCarouselOfAPage() throws Exception {
        String page;
        try (InputStream in = new URL("http://open.newsfeed.example/Mobile2/index.php/Index/trunk?cid=1&pi=1").openStream()) {
            // The \\A delimiter makes next() return the whole stream as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        NewParser parser = new NewParser(page, "1");
        assertTrue(NewParser.isSuccess());
        assertEquals("", NewParser.getMsg());
        assertEquals("1", parser.getPi());
        assertEquals(4, parser.getNews().size());

        NewsInfo chip = parser.getNews().get(0);
        assertEquals("国产新一代手机芯片发布 能效比提升三成", chip.getTitle());
        assertEquals(3, chip.getImgType());
        assertTrue(chip.isHot());
        // A three-picture item carries its three addresses joined by semicolons.
        assertEquals(3, chip.getPics().split(";").length);
        // Gson turns the parsed item back into JSON, so cid, praised and rList can be checked
        // without getters.
        JsonObject row = new Gson().toJsonTree(chip).getAsJsonObject();
        assertEquals("1", row.get("cid").getAsString());
        assertEquals(128, row.get("praised").getAsInt());
        assertEquals("央行：保持流动性合理充裕 支持实体经济稳定增长",
                row.getAsJsonArray("rList").get(1).getAsJsonObject().get("title").getAsString());

        NewsInfo taxi = parser.getNews().get(1);
        assertFalse(taxi.isHot());
        assertEquals("http://open.newsapp.example/img/news-4-1.png", taxi.getImgUrl());

        assertEquals("4", parser.getCarouseList().get(1).getNid());
        assertEquals("http://open.newsapp.example/img/lb-4.png", parser.getCarouseList().get(1).getLbpic());
    }

    @Test
    public void keepsAnItemWithoutRelatedAndStopsAtBrokenJson() {
        // The first item has an empty related list and the second has none; both must be kept, and
        // recommend supplies the carousel with a string nid.
        NewParser parser = new NewParser("{\"success\":false,\"msg\":\"参数错误\",\"pi\":\"2\",\"data\":["
                + "{\"nid\":5,\"related\":[]},{\"nid\":6}],\"recommend\":[{\"nid\":\"5\"}]}", "2");
        // A false success and its msg are read, and the rest of the page is still parsed.
        assertFalse(NewParser.isSuccess());
        assertEquals("参数错误", NewParser.getMsg());
        assertEquals("2", parser.getPi());
        assertEquals(2, parser.getNews().size());
        assertEquals(6, parser.getNews().get(1).getNid());
        assertEquals("5", parser.getCarouseList().get(0).getNid());

        // Truncated JSON ends parsing without an exception: pi stays null and both lists stay
        // empty.
        NewParser broken = new NewParser("{\"data\":", "2");
        assertNull(broken.getPi());
        assertTrue(broken.getNews().isEmpty());
        assertTrue(broken.getCarouseList().isEmpty());
    }
}
