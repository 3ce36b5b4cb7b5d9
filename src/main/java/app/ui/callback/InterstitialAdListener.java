/*
 * Handles interstitial ad events for an ads activity. Each close starts loading the next
 * interstitial and, if the activity asked to finish after the ad, finishes it and clears that
 * flag. Load failures are only logged, and the loaded and clicked events do nothing.
 */
package app.ui.callback;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.BaseAdsActivity;

import app.ads.mediation.listener.InterstitialListener;

/**
 * 插页广告 监听
 */
public class InterstitialAdListener implements InterstitialListener {

    public final BaseAdsActivity activity;

    public InterstitialAdListener(BaseAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Object o) {
    }

    @Override
    public void onAdClosed() {
        // 插页被关闭的回调
        // 加载下一个插页广告
        BaseAdsActivity.getInterstitialAd(activity).load();
        if (BaseAdsActivity.isFinishAfterAd(activity)) {
            activity.finish();
            // Clearing the flag after finishing means one request to finish is acted on at most
            // once.
            BaseAdsActivity.setFinishAfterAd(activity, false);
        }
    }

    @Override
    public void onAdFailedToLoad(String s, int i) {
        // 插页广告加载失败
        Log.d(BaseAdsActivity.TAG, "InterstitialAd error code " + i);
    }

    @Override
    public void onAdClicked() {
        // ad clicked
    }
}
