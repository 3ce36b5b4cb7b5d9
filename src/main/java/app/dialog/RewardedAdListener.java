/*
 * Connects a rewarded ad loader's events to its RewardedAdDialog, reading the dialog's state
 * through static accessors. A loaded ad is shown automatically only while the dialog is open and
 * waiting, meaning the confirm button is absent or disabled; the ad is then shown and the dialog
 * dismissed. A failed load turns the confirm button into an enabled reload action. A completed
 * reward notifies the dialog's listener and logs completion events by wallpaper type, and closing
 * the ad notifies the listener and starts loading the next ad.
 */
package app.dialog;

import android.util.Log;
import android.widget.TextView;

import com.living3d.effect.wallpapers.R;

import app.common.analytics.AnalyticsExtra;
import app.common.analytics.Analytics;
import app.common.text.helper.EventKeyBuilder;

import app.ads.AdConstants;

public class RewardedAdListener implements adsdk.listener.AdEventListener {
    public final RewardedAdDialog dialog;


    public RewardedAdListener(RewardedAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdClicked() {
    }


    @Override
    public void onRewarded() {
        // The reward listener is optional; without one the reward is only logged.
        if (RewardedAdDialog.getListener(dialog) != null) {
            RewardedAdDialog.getListener(dialog).onRewardEarned();
        }
        if (RewardedAdDialog.getActivity(dialog) != null) {
            AnalyticsExtra.getInstance().logEvent(RewardedAdDialog.getActivity(dialog).getString(R.string.fb_unlock_event_decription));
        }
        //奖励广告完成
        if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_3D)) {
            // Only the 3d, 4k, lighting and camera tags log a completion event; the clock tag and
            // any other value log nothing.
            EventKeyBuilder.logEvent("wallpaper3d_reward_ads_complete", "wallpaper3d_reward_ads_complete");
        } else if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_4K)) {
            EventKeyBuilder.logEvent("wallpaper4k_reward_ads_complete", "wallpaper4k_reward_ads_complete");
        } else if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_LIGHTING)) {
            EventKeyBuilder.logEvent("wallpaperlive_reward_ads_complete", "wallpaperlive_reward_ads_complete");
        } else if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_CAMERA)) {
            EventKeyBuilder.logEvent("camera_rewards_ads_complete", "camera_rewards_ads_complete");
        }
    }

    @Override
    public void onAdClosed() {
        // Closing the ad triggers the next load only when a listener is attached; without one,
        // nothing is reloaded here.
        if (RewardedAdDialog.getListener(dialog) != null) {
            RewardedAdDialog.getListener(dialog).onRewardedAdClosed();
            // The confirm button is disabled before reloading, so that onAdLoaded and
            // onAdFailedToLoad treat the dialog as waiting for the new ad.
            dialog.setConfirmEnabled(false);
            RewardedAdDialog.getRewardAd(dialog).load();
            Analytics.getInstance().logEvent("reward_ad_request");
        }
    }

    @Override
    public void onAdLoaded(Object ad) {
        Log.d("RewardedAdDialog", "onRewardedAdLoaded");
        if (dialog.isShowing()) {
            TextView confirmButton = dialog.confirmButton;
            // An enabled confirm button means the user has not asked to watch yet, so the loaded
            // ad is kept for later instead of being shown at once.
            if (confirmButton == null || !confirmButton.isEnabled()) {
                if (RewardedAdDialog.getRewardAd(dialog).isLoaded()) {
                    app.ads.mediation.loader.RewardedAdLoader loader = RewardedAdDialog.getRewardAd(dialog);
                    if (loader.isLoaded()) {
                        ((app.ads.mediation.format.reward.RewardAd) loader.getAd()).show();
                        // The state field is reset only on the branch where show() was called.
                        loader.state = 0;
                    }
                    Analytics.getInstance().logEvent("reward_ad_show");
                    //展示奖励广告
                    if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_3D)) {
                        EventKeyBuilder.logEvent("wallpaper3d_reward_ads_show", "wallpaper3d_reward_ads_show");
                    } else if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_4K)) {
                        EventKeyBuilder.logEvent("wallpaper4k_reward_ads_show", "wallpaper4k_reward_ads_show");
                    } else if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_LIGHTING)) {
                        EventKeyBuilder.logEvent("wallpaperlive_reward_ads_show", "wallpaperlive_reward_ads_show");
                    } else if (RewardedAdDialog.getWallpaperType(dialog).equals(AdConstants.TAG_CAMERA)) {
                        EventKeyBuilder.logEvent("camera_rewards_ads_show", "camera_rewards_ads_show");
                    }
                    // The dialog is dismissed after the ad is shown, so it does not remain behind
                    // the ad.
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onAdFailedToLoad(String s, int code) {
        Log.d("RewardedAdDialog", "onRewardedAdFailedToLoad: " + code);
        // The failure flag is set even when the dialog is hidden, so the dialog can see it later.
        RewardedAdDialog.setAdLoadFailed(dialog, true);
        if (dialog.isShowing()) {
            TextView confirmButton = dialog.confirmButton;
            // The button is switched to reload only while the dialog is waiting; an already
            // enabled confirm button is left as it is.
            if (confirmButton == null || !confirmButton.isEnabled()) {
                dialog.setInfoText(R.string.ads_load_failed_please_check_net_setting);
                dialog.setConfirmText(R.string.reload);
                dialog.setConfirmEnabled(true);
            }
        }
    }
}
