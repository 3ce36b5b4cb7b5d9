/*
 * Tracks one clock layer download, identified by layerIndex, for the clock preview. Success and
 * failure each record bit 1 << layerIndex through different activity methods and then call
 * checkDownloadsComplete. Progress updates go into a per-layer map shared with the activity, and
 * the overall bar is computed from it.
 */
package app.ui.callback;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import java.io.File;

public class ClockDownloadListener implements DownloadListener {

    public final ClockPreviewActivity activity;
    public final int layerIndex;

    public ClockDownloadListener(ClockPreviewActivity activity, int layerIndex) {
        this.activity = activity;
        this.layerIndex = layerIndex;
    }

    @Override
    public void onSuccess(String url, File file) {
        Log.d("ClockPreviewActivity", "download layer" + this.layerIndex + " success");
        // The bit is 1 shifted by the index, so layer 2, for example, contributes 4.
        ClockPreviewActivity.addDownloadedPart(this.activity, 1 << this.layerIndex);
        ClockPreviewActivity.checkDownloadsComplete(this.activity);
    }

    @Override
    public void onFailure(String url, String msg) {
        Log.d("ClockPreviewActivity", "download layer" + this.layerIndex + " fail");
        ClockPreviewActivity.addDownloadedClockPart(this.activity, 1 << this.layerIndex);
        ClockPreviewActivity.checkDownloadsComplete(this.activity);
    }

    @Override
    public void onProgress(String url, int progress) {
        // Stores this layer's latest value under its index and sums every stored value; with three
        // layers at 100, 100 and 50 and two not yet reported, the bar gets 250 / 5 = 50.
        ClockPreviewActivity.getDownloadProgressMap(this.activity).append(this.layerIndex, progress);
        int totalProgress = 0;
        for (int i = 0; i < ClockPreviewActivity.getDownloadProgressMap(this.activity).size(); i++) {
            totalProgress += ClockPreviewActivity.getDownloadProgressMap(this.activity).valueAt(i);
        }
        // average over the five layers
        ClockPreviewActivity.getProgressBar(this.activity).setProgress(totalProgress / 5);
    }
}
