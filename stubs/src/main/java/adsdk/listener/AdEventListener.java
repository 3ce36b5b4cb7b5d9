// Stand-in for the adsdk ad SDK's AdEventListener; not the real library.
package adsdk.listener;

public interface AdEventListener {
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(String error, int code);

    void onAdClicked();

    void onRewarded();

    void onAdClosed();
}
