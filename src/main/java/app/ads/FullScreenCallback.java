package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.norvenor.live.wallpapers.constants.AppOpenManager;

/**
 * Tracks an app open ad on screen: marks the manager showing, and on dismiss drops the used ad,
 * loads the next one and ends the target activity the ad covered.
 */
public class FullScreenCallback extends FullScreenContentCallback {

    public final AppOpenManager manager;

    public FullScreenCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.setShowingAd(manager, true);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager.setAppOpenAd(manager, null);
        AppOpenManager.setShowingAd(manager, false);
        AppOpenManager.callLoadAd(manager);
        Activity covered = AppOpenManager.getShowingActivity(manager);
        if (covered != null && manager.getActivityName(covered).equals(AppOpenManager.getTargetActivityName(manager))) {
            covered.finish();
        }
        AppOpenManager.setShowingActivity(manager, null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("AppOpenManager", "App open ad show error " + adError);
        AppOpenManager.setShowingActivity(manager, null);
    }
}
