/*
 * Sends GET and POST requests through the Volley helper to the host's server and checks the JSON
 * answers and the error path. callback clears success and returns a callback that stores either
 * the body or the error text. await waits for one of the two, fails if an error arrived, and
 * parses the body. onSuccess stores a non-JSON marker when it runs off the main thread, so the
 * parse in await then fails.
 */
package cn.selteren.information.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import cn.selteren.information.AppHost;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HTTP util that every request of the app goes through: GET, POST and errors. */
@RunWith(RobolectricTestRunner.class)
public class VolleyHttpUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String success;
    private String failure;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void getSendsParamsEncodedInTheUrl() throws Exception {
        // The nanoTime suffix makes each registered name new, so registration cannot clash with a
        // stored user. The space and the & check that values are encoded in the URL.
        String name = "李 雷&" + System.nanoTime();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", name);
        params.put("password", "p w");
        VolleyHttpUtil.get(context, "http://open.t.appsite.example/index.php/Api/uRegister", params, callback());
        assertEquals(name, await().getJSONObject("uInfo").getString("userName"));

        params.remove("username");
        // username is already in the URL's query string while password stays in the map, so the
        // helper must append params to a URL that already has a query.
        VolleyHttpUtil.get(context, "http://open.t.appsite.example/index.php/Api/uLogin?username="
                + URLEncoder.encode(name, "UTF-8"), params, callback());
        assertEquals("登录成功", await().getString("msg"));
    }

    @Test
    public void postSendsParamsAsAForm() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("nid", "12");
        params.put("content", "好文 & 赞=1");
        VolleyHttpUtil.post(context, "http://open.appsite.example/Mobile2/index.php/Comment/create", params, callback());
        // Unencoded, the & and = in content would split the form body, so an intact echo shows the
        // form was encoded.
        assertEquals("好文 & 赞=1", await().getJSONObject("data").getString("content"));
    }

    @Test
    public void serverErrorReachesOnFiladAsText() throws Exception {
        VolleyHttpUtil.get(context, "http://open.appsite.example/no/such/path", new LinkedHashMap<>(), callback());
        AppHost.idleUntil(() -> failure != null);
        // The failure text starts with the Volley error's class name, and an unknown path must
        // give ServerError without ever calling onSuccess.
        assertTrue(failure, failure.startsWith("com.android.volley.ServerError"));
        assertNull(success);
    }

    private HttpVolleyCallback callback() {
        // Only success is cleared here. failure starts null because JUnit creates a new test
        // instance for each test method.
        success = null;
        return new HttpVolleyCallback() {
            @Override
            public void onSuccess(String response) {
                success = Looper.myLooper() == Looper.getMainLooper() ? response : "not on the main thread";
            }

            @Override
            public void onFilad(String volleyError) {
                failure = volleyError;
            }
        };
    }

    private JSONObject await() throws Exception {
        AppHost.idleUntil(() -> success != null || failure != null);
        assertNull(failure);
        return new JSONObject(success);
    }
}
