// Stand-in for the ad mediation SDK's RewardAdListener; not the real library.
package app.ads.mediation.listener;

public interface RewardAdListener {
    void onRewardedVideoAdLoaded(Object ad);

    void onRewardedVideoAdFailedToLoad(String error, int code);

    void onRewardAdLoaded();

    void onRewardAdFailedToLoad(String error, int code);

    void onRewardedMediaCompleted(Object ad);

    void onRewardedAdClosed();
}
