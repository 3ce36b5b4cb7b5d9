package app.wallpaper.list;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import adsdk.view.NativeAdLayout;
import app.ads.AdUnits;
import app.ads.mediation.listener.InterstitialListener;
import app.ads.mediation.loader.InterstitialAdLoader;
import app.common.analytics.Analytics;
import app.wallpaper.main.core.adapter.FourKAdapter;

/**
 * Fragment with an interstitial ad (loaded ahead, reloaded after each close) and a native ad
 * heading its list.
 */
public class AdBaseFragment extends Fragment {
    public InterstitialAdLoader interstitialAd;

    public View findView(int id) {
        return getView().findViewById(id);
    }

    public void initInterstitial(AdUnits.AdUnit adUnit) {
        interstitialAd = new InterstitialAdLoader(getActivity(), AdUnits.buildRequest(adUnit), new InterstitialListener() {
            @Override
            public void onAdLoaded(Object ad) {
            }

            @Override
            public void onAdFailedToLoad(String error, int code) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                interstitialAd.load();
            }
        });
        interstitialAd.load();
    }

    /**
     * Shows the interstitial when one is loaded; tag names the page in the event.
     */
    public void showInterstitial(String tag) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            Analytics.getInstance().logEvent("interstitial_show_" + tag);
        }
    }

    /**
     * With ads on, the list's native ad is loaded and the adapter shows it first.
     */
    public void initListAd(LoadMoreRecyclerView recyclerView, String tag) {
        if (GrayStatus.ad_on) {
            NativeAdLayout adView = new NativeAdLayout(getContext());
            AdUnits.bindAdView(adView, "", "banner_" + tag + "_click_control", R.layout.layout_native_ad_setting);
            adView.loadAd(getActivity(), AdUnits.buildIndexedRequest(AdUnits.NATIVE_4K, 1), null);
            ((FourKAdapter) recyclerView.getAdapter()).adView = adView;
        }
    }
}
