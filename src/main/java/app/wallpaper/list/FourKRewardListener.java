/*
 * Handles the outcome of the 4K reward dialog's ad for FourKFragment. onRewardEarned sets
 * pendingReward, unlocks the item at clickedPosition, refreshes its row and saves the unlocked ids
 * under "4k_unlock_ids". onRewardedAdClosed opens that item's preview when the flag is set and
 * then clears it. Otherwise it may show the 4K interstitial, skipping even counts of the "R_4k"
 * counter when the control flag is on. The preview therefore opens only if the earned callback ran
 * before the close callback.
 */
package app.wallpaper.list;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.AdConstants;
import app.dialog.RewardedAdDialog;
import app.wallpaper.main.core.store.AppPrefs;

public class FourKRewardListener implements RewardedAdDialog.RewardListener {

    public final FourKFragment fragment;

    public FourKRewardListener(FourKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRewardEarned() {
        Log.d("FourKFragment", "onUserEarnedReward");
        FourKFragment.setPendingReward(fragment, true);
        FourKWallpaperItem.DataBean item = (FourKWallpaperItem.DataBean) FourKFragment.getAdapter(fragment).getItem(FourKFragment.getClickedPosition(fragment));
        if (item == null) return;
        // Added to the shared set first, so items shown later by showItems also appear unlocked.
        FourKFragment.getUnlockedIds(fragment).add(item.getId());
        item.setLock(false);
        FourKFragment.getRecyclerView(fragment).notifyItemChanged(FourKFragment.getClickedPosition(fragment));
        AppPrefs.getInstance().put("4k_unlock_ids", FourKFragment.getUnlockedIds(fragment));
    }

    @Override
    public void onRewardedAdClosed() {
        Log.d("FourKFragment", "onRewardedVideoAdClosed");
        if (FourKFragment.isPendingReward(fragment)) {//观看广告成功
            // clickedPosition is an item position; the adapter converts it into the adapter
            // position handed to the preview.
            int position = FourKFragment.getAdapter(fragment).getAdapterPosition(FourKFragment.getClickedPosition(fragment));
            FourKWallpaperItem.DataBean item = (FourKWallpaperItem.DataBean) FourKFragment.getAdapter(fragment).getItem(FourKFragment.getClickedPosition(fragment));
            FourKFragment.openPreviewItem(fragment, position, item);
            // Cleared after opening, so a later close without a reward takes the interstitial
            // branch instead.
            FourKFragment.setPendingReward(fragment, false);
        } else {//观看广告未成功
            if (GrayStatus.incentive_ad_watching_quit) {
                //激励广告展示频次控制实验组
                int count = AppPrefs.getInstance().prefs.getInt("R_4k", 0);
                if (GrayStatus.incentive_ad_watching_quit_control) {
                    //凡当前的展示刷新的次数为偶数，则不弹出广告
                    count++;
                    // For example, a stored count of 1 becomes 2, is saved, and no interstitial is
                    // shown.
                    AppPrefs.getInstance().prefs.edit().putInt("R_4k", count).apply();
                    if (count % 2 == 0) {
                        return;
                    }
                }

                fragment.showInterstitial(AdConstants.TAG_4K);
            }
        }
    }
}
