/*
 * Handles the outcome of the clock reward dialog's ad for ClockFragment. onRewardEarned unlocks
 * the item at the fragment's selectedPosition, saves the unlocked ids and sets pendingReward.
 * onRewardedAdClosed then opens the preview if that flag is set. Otherwise it may show an
 * interstitial under the same even-count skip rule as showBackAd, using the "R_clock" counter. The
 * preview opens only when the earned callback has run before the close callback.
 */
package app.wallpaper.list;

import android.util.Log;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConstants;
import app.dialog.RewardedAdDialog;
import app.wallpaper.main.core.store.AppPrefs;

public class ClockRewardListener implements RewardedAdDialog.RewardListener {
    public final ClockFragment fragment;

    public ClockRewardListener(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRewardEarned() {
        Log.d(ClockFragment.TAG, "onUserEarnedReward");
        ClockFragment.setPendingReward(fragment, true);
        ClockWallpaperItem item = ClockFragment.getAdapter(fragment).getItem(ClockFragment.getSelectedPosition(fragment));
        if (item == null) return;
        // The id goes into the shared set before the set is saved below, so pages loaded later
        // also show this item as unlocked.
        ClockFragment.getUnlockedIds(fragment).add(item.getId());
        item.setHasLock(false);
        ClockFragment.getRecyclerView(fragment).notifyItemChanged(ClockFragment.getSelectedPosition(fragment));
        AppPrefs.getInstance().put("clock_unlock_ids", ClockFragment.getUnlockedIds(fragment));
    }

    @Override
    public void onRewardedAdClosed() {
        Log.d(ClockFragment.TAG, "onRewardedVideoAdClosed");
        if (ClockFragment.isPendingReward(fragment)) {//观看广告成功
            // selectedPosition is an item position; the adapter converts it into the adapter
            // position that is handed to the preview.
            int position = ClockFragment.getAdapter(fragment).getAdapterPosition(ClockFragment.getSelectedPosition(fragment));
            ClockWallpaperItem item = ClockFragment.getAdapter(fragment).getItem(ClockFragment.getSelectedPosition(fragment));
            ClockFragment.openPreviewItem(fragment, position, item);
            // Cleared after opening, so a later close without a reward does not open the preview
            // again.
            ClockFragment.setPendingReward(fragment, false);
        } else {//观看广告未成功
            if (GrayStatus.incentive_ad_watching_quit) {
                //激励广告展示频次控制实验组
                int count = AppPrefs.getInstance().prefs.getInt("R_clock", 0);
                if (GrayStatus.incentive_ad_watching_quit_control) {
                    //凡当前的展示刷新的次数为偶数，则不弹出广告
                    count++;
                    AppPrefs.getInstance().prefs.edit().putInt("R_clock", count).apply();
                    if (count % 2 == 0) {
                        return;
                    }
                }
                fragment.showInterstitial(AdConstants.TAG_CLOCK);
            }
        }
    }
}
