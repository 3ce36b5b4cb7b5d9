package com.norvenor.live.wallpapers.fourdwallpaper;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdUnits;
import app.ads.mediation.loader.InterstitialAdLoader;
import app.common.analytics.Analytics;
import app.ui.callback.InterstitialAdListener;

/**
 * Base of the screens that show an interstitial ad when they are left.
 */
public class BaseAdsActivity extends AppCompatActivity {
    public static final String TAG = "BaseAdsActivity";
    public InterstitialAdLoader interstitialAd;
    public boolean finishAfterAd = false;

    public static InterstitialAdLoader getInterstitialAd(BaseAdsActivity activity) {
        return activity.interstitialAd;
    }

    public static boolean isFinishAfterAd(BaseAdsActivity activity) {
        return activity.finishAfterAd;
    }

    public static void setFinishAfterAd(BaseAdsActivity activity, boolean finishAfterAd) {
        activity.finishAfterAd = finishAfterAd;
    }

    /**
     * Starts loading the interstitial of unit; InterstitialAdListener loads the next one after each
     * close.
     */
    public void loadInterstitialAd(AdUnits.AdUnit unit) {
        interstitialAd = new InterstitialAdLoader(this, AdUnits.buildRequest(unit), new InterstitialAdListener(this));
        interstitialAd.load();
    }

    /**
     * Shows the loaded interstitial; finishAfterAd finishes the activity when it closes. Without a
     * loaded ad, finishWithoutAd decides whether the activity finishes at once.
     */
    public void showInterstitialAd(String tag, boolean finishAfterAd, boolean finishWithoutAd) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            this.finishAfterAd = finishAfterAd;
            interstitialAd.show();
            Analytics.getInstance().logEvent("interstitial_show_" + tag);
        } else if (finishWithoutAd) {
            finish();
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
