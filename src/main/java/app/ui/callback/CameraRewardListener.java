/*
 * Turns rewarded ad events on the camera preview into unlocks and follow-up actions. Earning the
 * reward sets the activity's cameraReady flag and stores an unlock preference for the current
 * camera facing. The next close applies the live wallpaper and clears the flag, or, with no reward
 * earned, may show an interstitial instead.
 */
package app.ui.callback;

import android.hardware.Camera;
import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.dialog.RewardedAdDialog;
import app.wallpaper.main.core.store.AppPrefs;

import static app.ads.AdConstants.TAG_CAMERA;

public class CameraRewardListener implements RewardedAdDialog.RewardListener {

    public final CameraPreviewActivity activity;

    public CameraRewardListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardedAdClosed() {
        Log.d("CameraPreviewActivity", "onRewardedVideoAdClosed");
        if (activity.cameraReady) {
            CameraPreviewActivity.callApplyLiveWallpaper(activity);
            activity.cameraReady = false;
        } else {
            if (GrayStatus.camera_ads_page_close_control) {
                // relaunch only on every other close
                int rewardClickCount = AppPrefs.getInstance().prefs.getInt("R_Cm", 0);
                AppPrefs.getInstance().prefs.edit().putInt("R_Cm", ++rewardClickCount).apply();
                if (rewardClickCount % 2 == 0) {
                    return;
                }
            }
            activity.showInterstitialAd(TAG_CAMERA,false,false);
        }
    }

    @Override
    public void onRewardEarned() {
        Log.d("CameraPreviewActivity", "onUserEarnedReward");
        activity.cameraReady = true;
        int type = CameraPreviewActivity.getWallpaperFacing(activity);
        // A back-facing camera unlocks the transparent item; any other facing value unlocks the
        // mirror item.
        if (type == Camera.CameraInfo.CAMERA_FACING_BACK) {
            AppPrefs.getInstance().prefs.edit().putBoolean("wallpaper_unlock_transparent", true).apply();
        } else {
            AppPrefs.getInstance().prefs.edit().putBoolean("wallpaper_unlock_mirror", true).apply();
        }
    }
}
