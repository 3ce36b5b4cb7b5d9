// Stand-in for the ad mediation SDK's RewardedAdLoader; not the real library.
package app.ads.mediation.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adsdk.listener.AdEventListener;
import adsdk.request.AdRequest;
import app.ads.mediation.format.reward.RewardAd;

/**
 * Loads one rewarded ad; the result is reported on the next turn of the main loop.
 */
public class RewardedAdLoader {
    /**
     * Test hook: the next load fails instead of loading; cleared by that load.
     */
    public static boolean failNext;

    /**
     * 1 while a loaded ad waits to be shown; callers set it back to 0 when they show it.
     */
    public int state;
    public RewardAd ad;
    public final AdEventListener eventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardedAdLoader(Activity activity, AdRequest request, AdEventListener listener) {
        this.eventListener = listener;
    }

    public void load() {
        boolean fail = failNext;
        failNext = false;
        handler.post(() -> {
            if (fail) {
                state = 0;
                ad = null;
                eventListener.onAdFailedToLoad("No fill", 3);
                return;
            }
            ad = new RewardAd(eventListener);
            state = 1;
            eventListener.onAdLoaded(ad);
        });
    }

    public boolean isLoaded() {
        return state == 1;
    }

    public Object getAd() {
        return ad;
    }

    /**
     * Drops the ad and any load still pending.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        state = 0;
        ad = null;
    }
}
