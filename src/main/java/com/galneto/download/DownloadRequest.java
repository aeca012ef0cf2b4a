/*
 * Describes one download for DownloadRequestQueue: an id, the source url, the file to write and a
 * listener. The setters are public, while the getters for url, path and listener are
 * package-private, so only this package reads those values.
 */
package com.galneto.download;

public class DownloadRequest {

    public enum DownloadState {
        INVALID,
        PENDING,
        RUNNING
    }

    /**
     * Stays -1 until an id is set; the queue keys its tasks by this value.
     */
    private int mDownloadId = -1;
    private String mUrl;
    private String mDestinationPath;
    private DownloadListener mDownloadListener;

    public int getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(int downloadId) {
        mDownloadId = downloadId;
    }

    String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    String getDestinationPath() {
        return mDestinationPath;
    }

    public void setDestinationPath(String destinationPath) {
        mDestinationPath = destinationPath;
    }

    DownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }
}
