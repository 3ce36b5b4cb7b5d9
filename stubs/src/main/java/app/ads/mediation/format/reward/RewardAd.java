// Stand-in for the ad mediation SDK's RewardAd; not the real library.
package app.ads.mediation.format.reward;

import android.os.Handler;
import android.os.Looper;

import adsdk.listener.AdEventListener;
import app.ads.mediation.listener.RewardAdListener;

/**
 * A loaded rewarded ad: show rewards then closes on the next turn of the main loop.
 */
public class RewardAd {
    public final RewardAdListener listener;
    public final AdEventListener eventListener;

    public RewardAd(RewardAdListener listener, AdEventListener eventListener) {
        this.listener = listener;
        this.eventListener = eventListener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRewardedMediaCompleted(this);
                listener.onRewardedAdClosed();
            }
            if (eventListener != null) {
                eventListener.onRewarded();
                eventListener.onAdClosed();
            }
        });
    }
}
