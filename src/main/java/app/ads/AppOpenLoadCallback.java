/*
 * Receives app open ad load results for an AppOpenManager. A loaded ad and its load time are
 * stored on the manager, and the ad is shown at once if the target activity is already on screen.
 * A failed load is only logged, with no retry here.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norvenor.live.wallpapers.constants.AppOpenManager;

import java.util.Date;

public class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenManager manager;

    public AppOpenLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AppOpenManager", "App open ad load error" + loadAdError.toString());
    }

    @Override
    public void onAppOpenAdLoaded(AppOpenAd ad) {
        // Called when an app open ad has loaded.
        AppOpenManager.setAppOpenAd(manager, ad);
        // The timestamp is taken when the load callback runs, in milliseconds since the epoch.
        AppOpenManager.setLoadTime(manager, (new Date()).getTime());
        Log.d("AppOpenManager", "Get the current Activity : " + AppOpenManager.getCurrentActivity(manager));
        // Without this check a loaded ad would wait until the manager next tries to show one.
        if (manager.isTargetActivityShowing()) {
            AppOpenManager.callShowAdIfAvailable(manager);
        }
    }
}
