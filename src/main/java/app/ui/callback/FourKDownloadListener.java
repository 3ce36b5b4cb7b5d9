/*
 * Reacts to a static wallpaper download for the 4K preview. Progress goes straight to the progress
 * bar, and failure swaps the loading layout for the failure layout and logs two failure events.
 * Success logs success events, one of them keyed by the wallpaper id, and then asks the activity
 * to load the preview.
 */
package app.ui.callback;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import app.common.analytics.Analytics;

import java.io.File;

/**
 * 静态壁纸图片 下载活动监听
 */
public class FourKDownloadListener implements DownloadListener {

    public final FourKPreViewActivity activity;

    public FourKDownloadListener(FourKPreViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(String url, String msg) {
        FourKPreViewActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        FourKPreViewActivity.getLoadFailLayout(activity).setVisibility(View.VISIBLE);

        // 数据统计
        Analytics.getInstance().logEvent("load_fail_all");
        Analytics.getInstance().logEvent("load_fail_4k");
    }

    @Override
    public void onProgress(String url, int progress) {
        FourKPreViewActivity.getProgressBar(activity).setProgress(progress);
    }

    @Override
    public void onSuccess(String url, File file) {
        // 数据统计
        Analytics.getInstance().logEvent("load_suc_4k");
        Analytics.getInstance().logEvent("download_success");
        //download_4k_id key
        Analytics.getInstance().logEvent("download_4k_" + FourKPreViewActivity.getWallpaper(activity).getId());


        FourKPreViewActivity.loadPreview(activity);
    }
}
