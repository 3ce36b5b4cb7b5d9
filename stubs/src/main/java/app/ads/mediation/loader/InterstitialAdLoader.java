// Stand-in for the ad mediation SDK's InterstitialAdLoader; not the real library.
package app.ads.mediation.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adsdk.request.AdRequest;
import app.ads.mediation.listener.InterstitialListener;

/**
 * Loads one interstitial ad; the result is reported on the next turn of the main loop, and a
 * shown ad closes on the turn after show.
 */
public class InterstitialAdLoader {
    /**
     * Test hook: the next load fails instead of loading; cleared by that load.
     */
    public static boolean failNext;

    public boolean loaded;
    public final InterstitialListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAdLoader(Activity activity, AdRequest request, InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean fail = failNext;
        failNext = false;
        handler.post(() -> {
            loaded = !fail;
            if (fail) {
                listener.onAdFailedToLoad("No fill", 3);
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(listener::onAdClosed);
    }
}
