/*
 * Tracks one layer download of a 3D wallpaper for its preview activity. Success and failure record
 * bit 1 << layerIndex in a loaded or a failed set, and both then call onLayersFinished. Progress
 * values go into a per-layer map shared with the activity, and their sum drives the progress bar.
 */
package app.ui.callback;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import java.io.File;

/**
 * 3D壁纸图层 下载活动监听
 */
public class ThreeDDownloadListener implements DownloadListener {


    public final ThreeDPreViewActivity activity;
    public final int layerIndex;

    public ThreeDDownloadListener(ThreeDPreViewActivity activity, int layerIndex) {
        this.activity = activity;
        this.layerIndex = layerIndex;

    }

    @Override
    public void onFailure(String url, String msg) {
        Log.d("ThreeDPreViewActivity", "download layer" + layerIndex + " fail");
        // Layer 0 maps to bit 1, layer 1 to 2 and layer 2 to 4, so each layer has its own bit.
        ThreeDPreViewActivity.markLayerFailed(activity, 1 << layerIndex);
        ThreeDPreViewActivity.onLayersFinished(activity);
    }

    @Override
    public void onProgress(String url, int progress) {
        // With layers at 100 and 40 and the third not yet reported, the sum 140 gives 140 / 3 = 46
        // by integer division.
        ThreeDPreViewActivity.getLayerProgress(activity).append(layerIndex, progress);
        int totalProgress = 0;
        for (int i = 0; i < ThreeDPreViewActivity.getLayerProgress(activity).size(); i++) {
            totalProgress += ThreeDPreViewActivity.getLayerProgress(activity).valueAt(i);
        }
        // average over the three layers
        ThreeDPreViewActivity.getProgressBar(activity).setProgress(totalProgress / 3);
    }

    @Override
    public void onSuccess(String url, File file) {
        Log.d("ThreeDPreViewActivity", "download layer" + layerIndex + " success");
        ThreeDPreViewActivity.markLayerLoaded(activity, 1 << layerIndex);
        ThreeDPreViewActivity.onLayersFinished(activity);
    }


}
