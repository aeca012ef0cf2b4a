/*
 * Runs downloads on a fixed thread pool and reports their progress on the main thread. add stores
 * a DownloadTask under the request's id in mTasks, which holds the task until it finishes, fails
 * or is cancelled; query answers INVALID for any id not in the map. start must be called before
 * add, because it creates the executor. Cancelling sets a flag that the worker checks between
 * reads and that each posted callback checks again on the main thread, so nothing reaches the
 * listener afterwards.
 */
package com.galneto.download;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequestQueue {
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;

    private final int mThreadPoolSize;
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    // requests still held by the queue (pending or running), by id
    private final Map<Integer, DownloadTask> mTasks = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;

    public DownloadRequestQueue() {
        this(DEFAULT_THREAD_POOL_SIZE);
    }

    public DownloadRequestQueue(int threadPoolSize) {
        mThreadPoolSize = threadPoolSize;
    }

    public void start() {
        mExecutor = Executors.newFixedThreadPool(mThreadPoolSize);
    }

    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    public void add(DownloadRequest request) {
        DownloadTask task = new DownloadTask(request);
        synchronized (mTasks) {
            // A request whose id is already present replaces the earlier task here; the earlier
            // task keeps running, but its end() then finds another task under that id, so its
            // success or failure is not posted.
            mTasks.put(request.getDownloadId(), task);
        }
        mExecutor.execute(task);
    }

    public DownloadRequest.DownloadState query(int downloadId) {
        synchronized (mTasks) {
            DownloadTask task = mTasks.get(downloadId);
            // A task that succeeded, failed or was cancelled has left the map, so all three read
            // as INVALID.
            return task == null ? DownloadRequest.DownloadState.INVALID : task.mState;
        }
    }

    public int getDownloadingSize() {
        synchronized (mTasks) {
            return mTasks.size();
        }
    }

    // A cancelled request stops writing and reports nothing more.
    public void cancel(int downloadId) {
        synchronized (mTasks) {
            DownloadTask task = mTasks.remove(downloadId);
            if (task != null) {
                task.mCanceled = true;
            }
        }
    }

    public void cancelAll() {
        synchronized (mTasks) {
            for (DownloadTask task : mTasks.values()) {
                task.mCanceled = true;
            }
            mTasks.clear();
        }
    }

    public void release() {
        cancelAll();
        // shutdownNow interrupts running workers and drops tasks not yet started, so those never
        // run.
        mExecutor.shutdownNow();
    }

    private class DownloadTask implements Runnable {
        private final DownloadRequest mRequest;
        private final int mId;
        /**
         * volatile because query reads it from another thread; it goes from PENDING to RUNNING and
         * never back.
         */
        volatile DownloadRequest.DownloadState mState = DownloadRequest.DownloadState.PENDING;
        volatile boolean mCanceled;

        DownloadTask(DownloadRequest request) {
            mRequest = request;
            mId = request.getDownloadId();
        }

        @Override
        public void run() {
            // A task cancelled while waiting in the pool exits without any callback.
            if (mCanceled) {
                return;
            }
            mState = DownloadRequest.DownloadState.RUNNING;
            final DownloadListener listener = mRequest.getDownloadListener();
            HttpURLConnection conn = null;
            try {
                URLConnection connection = new URL(mRequest.getUrl()).openConnection();
                if (!(connection instanceof HttpURLConnection)) {
                    fail(DownloadManager.HTTP_INVALID, "not an http url: " + mRequest.getUrl());
                    return;
                }
                conn = (HttpURLConnection) connection;
                final int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(code, conn.getResponseMessage());
                    return;
                }
                final long total = conn.getContentLengthLong();
                // Handler posts run in order, so onStart reaches the listener before the first
                // onProgress.
                post(() -> listener.onStart(mId, total));
                if (mCanceled) {
                    return;
                }
                long read = 0;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(mRequest.getDestinationPath())) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked before each write, so after a cancel at most one more buffer is
                        // read and none is written; the partly written file is left in place.
                        if (mCanceled) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        read += n;
                        final long progress = read;
                        post(() -> listener.onProgress(mId, progress, total));
                    }
                }
                // A body shorter or longer than the stated length fails with HTTP_ERROR_SIZE, e.g.
                // 900 of 1000 bytes.
                if (total != -1 && read != total) {
                    fail(DownloadManager.HTTP_ERROR_SIZE, "read " + read + " of " + total + " bytes");
                } else if (end()) {
                    final String path = mRequest.getDestinationPath();
                    post(() -> listener.onSuccess(mId, path));
                }
            } catch (MalformedURLException | IllegalArgumentException e) {
                fail(DownloadManager.HTTP_INVALID, e.toString());
            } catch (IOException e) {
                // Also covers a destination that cannot be opened, since FileOutputStream throws
                // FileNotFoundException, which is an IOException.
                fail(DownloadManager.HTTP_ERROR_NETWORK, e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // takes the request out of the queue; false if it was cancelled
        private boolean end() {
            synchronized (mTasks) {
                // The two-argument remove deletes only while the id still maps to this task, so a
                // replaced task also gets false.
                return mTasks.remove(mId, this);
            }
        }

        private void fail(final int code, final String message) {
            if (end()) {
                final DownloadListener listener = mRequest.getDownloadListener();
                post(() -> listener.onFailure(mId, code, message));
            }
        }

        private void post(final Runnable callback) {
            mHandler.post(() -> {
                // Checked on the main thread at delivery time, so callbacks queued before a cancel
                // are dropped too.
                if (!mCanceled) {
                    callback.run();
                }
            });
        }
    }
}
