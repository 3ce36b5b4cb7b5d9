package com.norvenor.live.wallpapers.network.download;

import java.io.File;

/**
 * Told of one download's progress (0..100) and outcome, on the main thread.
 */
public interface DownloadListener {

    void onSuccess(String url, File file);

    void onFailure(String url, String msg);

    void onProgress(String url, int progress);
}
