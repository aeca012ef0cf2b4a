/*
 * Callbacks for one download, keyed by its id: start with total size, retries, progress, and
 * completion by success with the saved path or failure with a status code and message.
 */
package com.galneto.download;

public interface DownloadListener {
    
    void onStart(int downloadId, long totalBytes);
 
    void onRetry(int downloadId);

    void onProgress(int downloadId, long progress, long total);

    void onSuccess(int downloadId, String filePath);
 
    void onFailure(int downloadId, int statusCode, String errMsg);
}
