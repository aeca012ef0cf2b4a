/*
 * Drives DownloadManager with real requests and acts as the DownloadListener of every one. Each
 * callback appends a line such as start 240 or failure 404 to events under its request id, and
 * last() and done() read the newest line. add() gives each request a new empty file from the
 * temporary folder. serve() starts a one-shot local HTTP server that holds its answer until a
 * latch opens and declares a Content-Length it may not deliver. Each test assigns manager, because
 * tearDown releases it.
 */
package com.galneto.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.selteren.information.AppHost;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download queue, its callbacks, cancel, cancelAll, release and its failure codes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest implements DownloadListener {

    private static final String APK = "http://open.newsapp.example/download/update.apk";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Map<Integer, List<String>> events = new HashMap<>();
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @After
    public void tearDown() {
        manager.release();
    }

    @Test
    public void downloadsEachRequestWithProgressThenSuccess() throws Exception {
        manager = new DownloadManager();
        int a = add(APK);
        int b = add(APK);
        AppHost.idleUntil(() -> done(a) && done(b));
        for (int id : new int[] {a, b}) {
            List<String> got = events.get(id);
            // For each request, the first event is start with 240 bytes, the one before last is
            // full progress, and the last is success with a 240-byte file on disk.
            assertEquals(Arrays.asList("start 240", "progress 240/240", "success 240"),
                    Arrays.asList(got.get(0), got.get(got.size() - 2), last(id)));
        }
        assertFalse(manager.isDownloading(a));
        // Finished requests leave the task count.
        assertEquals(0, manager.getTaskSize());
    }

    @Test
    public void cancelledRequestsReportNothing() throws Exception {
        manager = new DownloadManager(1);
        CountDownLatch gate = new CountDownLatch(1);
        // a is held at its server's gate; b, added after it, already counts as downloading, and
        // both are in the task count.
        int a = add(serve(gate, 5));
        int b = add(APK);
        assertTrue(manager.isDownloading(b));
        assertEquals(2, manager.getTaskSize());
        // Cancel shows at once in the count and the state, before a's server has answered.
        manager.cancel(a);
        assertFalse(manager.isDownloading(a));
        assertEquals(1, manager.getTaskSize());
        gate.countDown();
        AppHost.idleUntil(() -> done(b));
        gate = new CountDownLatch(1);
        add(serve(gate, 5));
        add(APK);
        manager.cancelAll();
        assertEquals(0, manager.getTaskSize());
        gate.countDown();
        int c = add(APK);
        AppHost.idleUntil(() -> done(c));
        gate = new CountDownLatch(1);
        int d = add(serve(gate, 5));
        // Waits until d is running, so release meets a download in flight rather than a queued
        // one.
        AppHost.idleUntil(() -> manager.query(d) == DownloadRequest.DownloadState.RUNNING);
        manager.release();
        assertEquals(0, manager.getTaskSize());
        gate.countDown();
        // Gives late callbacks 500 ms of wall time to show up.
        long until = System.currentTimeMillis() + 500;
        AppHost.idleUntil(() -> System.currentTimeMillis() > until);
        // Only b and c reported anything; the cancelled a, the two cleared by cancelAll and d,
        // stopped by release, never called back, not even onStart.
        assertEquals(new HashSet<>(Arrays.asList(b, c)), events.keySet());
    }

    @Test
    public void failuresReportTheirCodes() throws Exception {
        manager = new DownloadManager();
        // Binds a free port and closes it, leaving an address with no listener.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        int[] ids = {add("update.apk"), add("file:///update.apk"), add("http://127.0.0.1:" + closed.getLocalPort()),
            add(APK + ".gone"), add(serve(new CountDownLatch(0), 100))};
        AppHost.idleUntil(() -> Arrays.stream(ids).allMatch(this::done));
        // Expected codes in the order of ids: 1 for no scheme and for a file address, 4 for the
        // refused connection, 404 for the missing file and 2 for the body that falls short of its
        // length.
        int[] codes = {1, 1, 4, 404, 2};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("failure " + codes[i], last(ids[i]));
        }
        assertEquals(0, manager.getTaskSize());
    }

    private static String serve(CountDownLatch gate, int length) throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            // Accepts one connection only and closes both sockets after answering, so each
            // returned address serves a single request.
            try (ServerSocket listening = server; Socket s = server.accept()) {
                // Reads up to the blank line that ends the request headers before answering.
                new Scanner(s.getInputStream()).findWithinHorizon("\r\n\r\n", 0);
                gate.await();
                // The body is the 5 bytes of short, so length 5 gives a whole response and length
                // 100 gives one that ends 95 bytes early.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + length + "\r\n\r\nshort").getBytes());
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a thread still waiting at a gate does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/update.apk";
    }

    private int add(String url) throws Exception {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setDestinationPath(dir.newFile().getPath());
        request.setDownloadListener(this);
        return manager.add(request);
    }

    private String last(int id) {
        // An id with no events gives an empty string, so done() is false for it.
        List<String> got = events.getOrDefault(id, Arrays.asList(""));
        return got.get(got.size() - 1);
    }

    private boolean done(int id) {
        return last(id).matches("success.*|failure.*");
    }

    @Override
    public void onStart(int id, long total) {
        record(id, "start " + total);
    }

    @Override
    public void onRetry(int id) {
    }

    @Override
    public void onProgress(int id, long progress, long total) {
        record(id, "progress " + progress + "/" + total);
    }

    @Override
    public void onSuccess(int id, String path) {
        // Records the size of the file at the given path rather than a count reported by the
        // manager.
        record(id, "success " + new File(path).length());
    }

    @Override
    public void onFailure(int id, int code, String message) {
        record(id, "failure " + code);
    }

    private void record(int id, String event) {
        events.computeIfAbsent(id, k -> new ArrayList<>()).add(event);
    }
}
