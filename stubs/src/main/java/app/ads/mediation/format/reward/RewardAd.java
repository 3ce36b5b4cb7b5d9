// Stand-in for the ad mediation SDK's RewardAd; not the real library.
package app.ads.mediation.format.reward;

import android.os.Handler;
import android.os.Looper;

import adsdk.listener.AdEventListener;

/**
 * A loaded rewarded ad: show rewards then closes on the next turn of the main loop.
 */
public class RewardAd {
    public final AdEventListener eventListener;

    public RewardAd(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            eventListener.onRewarded();
            eventListener.onAdClosed();
        });
    }
}
