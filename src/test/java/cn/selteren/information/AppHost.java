package cn.selteren.information;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import cn.selteren.information.db.OrmDBUtil;
import cn.selteren.information.db.OrmDataBase;
import cn.selteren.information.http.VolleyHttpUtil;
import cn.selteren.information.ui.HomepageActivity;
import cn.selteren.information.util.DownloadUtil;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the launcher and the tests: the stand-in server behind the JVM's proxy
 * setting, the launcher activity, started services and activities brought up as Android would,
 * and the main looper run until a condition holds.
 */
public final class AppHost {

    private static NewsServer server;

    /** Starts the stand-in server once and routes every HTTP request of the JVM through it. */
    public static synchronized NewsServer server() throws IOException {
        if (server == null) {
            server = NewsServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }

    /**
     * Forgets the app's singletons of the previous test, whose application and files are gone, and
     * has the server offer no update unless a test asks for one.
     */
    public static void reset() throws Exception {
        server().setLatestVersion(BuildConfig.VERSION_CODE);
        RequestQueue queue = (RequestQueue) set(VolleyHttpUtil.class, "requestQueue", null);
        if (queue != null) {
            queue.stop();
        }
        set(OrmDBUtil.class, "ormDBUtil", null);
        set(OrmDBUtil.class, "ormDataBase", null);
        set(OrmDataBase.class, "instance", null);
        set(Picasso.class, "singleton", null);
        set(HomepageActivity.class, "isExit", false);
        if (DownloadUtil.downloadManager != null) {
            DownloadUtil.downloadManager.release();
            DownloadUtil.downloadManager = null;
        }
    }

    private static Object set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** Starts the app as the launcher does, against the server, and runs the services its start asked for. */
    public static HomepageActivity launch() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomepageActivity home = (HomepageActivity) start(intent);
        runServices();
        return home;
    }

    /** Creates each service the app started since the last call. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create();
        }
    }

    /** Brings up the activity of an intent the app started. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity intent the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the app until it starts an activity, and returns that activity's intent. */
    public static Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Runs the main looper, with its clock moving, until the condition holds; fails after 15 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
