/*
 * Front end to a DownloadRequestQueue that it builds and starts on construction. Requests get a
 * queue sequence id if they have none, and query, cancel and release calls are forwarded to the
 * queue.
 */
package com.galneto.download;

public class DownloadManager {
    public static final int HTTP_INVALID = 1;
    public static final int HTTP_ERROR_SIZE = 2;
    public static final int HTTP_ERROR_NETWORK = 4;
    /**
     * 416 matches the HTTP status for an unsatisfiable Range request.
     */
    public static final int HTTP_REQUESTED_RANGE_NOT_SATISFIABLE = 416;

    private DownloadRequestQueue mDownloadRequestQueue;

    public DownloadManager() {
        mDownloadRequestQueue = new DownloadRequestQueue();
        mDownloadRequestQueue.start();
    }

    public DownloadManager(int threadPoolSize) {
        mDownloadRequestQueue = new DownloadRequestQueue(threadPoolSize);
        mDownloadRequestQueue.start();
    }

    public int add(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }

        // -1 means no id has been assigned yet
        if (request.getDownloadId() == -1) {
            int downloadId = mDownloadRequestQueue.getSequenceNumber();
            request.setDownloadId(downloadId);
        }

        mDownloadRequestQueue.add(request);
        // Returns either the id the request already had or the one just assigned.
        return request.getDownloadId();
    }

    protected DownloadRequest.DownloadState query(int downloadId) {
        return mDownloadRequestQueue.query(downloadId);
    }

    public boolean isDownloading(int downloadId) {
        // Any state other than INVALID counts as downloading.
        return query(downloadId) != DownloadRequest.DownloadState.INVALID;
    }

    public int getTaskSize() {
        // Reports zero once release has cleared the queue.
        return mDownloadRequestQueue == null ? 0 : mDownloadRequestQueue.getDownloadingSize();
    }

    public void cancel(int downloadId) {
        mDownloadRequestQueue.cancel(downloadId);
    }

    public void cancelAll() {
        mDownloadRequestQueue.cancelAll();
    }

    /**
     * Repeat calls do nothing, since the queue reference is cleared after the first.
     */
    public void release() {
        if (mDownloadRequestQueue != null) {
            mDownloadRequestQueue.release();
            mDownloadRequestQueue = null;
        }
    }
}
