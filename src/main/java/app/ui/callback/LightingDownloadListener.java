/*
 * Reacts to a lighting wallpaper download for its preview activity. Progress feeds the progress
 * bar directly, and failure hides the loading layout, shows the failure layout and logs two
 * failure events. Success logs success events and then loads the preview.
 */
package app.ui.callback;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import app.common.analytics.Analytics;

import java.io.File;

/**
 * 灯光壁纸 下载活动监听
 */
public class LightingDownloadListener implements DownloadListener {

    public final LightingPreViewActivity activity;

    public LightingDownloadListener(LightingPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String url, String msg) {
        LightingPreViewActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        LightingPreViewActivity.getLoadFailLayout(activity).setVisibility(View.VISIBLE);

        // 数据统计
        Analytics.getInstance().logEvent("load_fail_live");
        Analytics.getInstance().logEvent("load_fail_all");
    }

    @Override
    public void onProgress(String url, int progress) {
        LightingPreViewActivity.getProgressBar(activity).setProgress(progress);
    }

    @Override
    public void onSuccess(String url, File file) {
        // 数据统计
        Analytics.getInstance().logEvent("load_suc_live");
        Analytics.getInstance().logEvent("download_success");
        //以每条download_lighting_id为key
        Analytics.getInstance().logEvent("download_lighting_" + LightingPreViewActivity.getWallpaper(activity).getId());

        LightingPreViewActivity.loadPreview(activity);
    }
}
