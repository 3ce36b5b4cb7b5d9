// Stand-in for the ad mediation SDK's InterstitialListener; not the real library.
package app.ads.mediation.listener;

public interface InterstitialListener {
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(String error, int code);

    void onAdClicked();

    void onAdClosed();
}
