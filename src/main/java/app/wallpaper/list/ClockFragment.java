/*
 * Shows a three-column, paged grid of clock wallpapers loaded from the network, where a locked
 * item must be unlocked through a rewarded ad before its preview opens. onActivityCreated builds
 * the views, ad helpers and adapter, then requestClockList asks for the next 20-item page. The
 * list callback passes each result to saveLocal and showItems, and showItems marks every item
 * locked unless its id is in unlockedIds. Pull-to-refresh resets pageIndex to zero, and reaching
 * the end of the list requests the next page. ClockRewardListener reads the shared
 * selectedPosition, pendingReward and unlockedIds through the static forwarders to unlock the
 * tapped item and open it.
 */
package app.wallpaper.list;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.wallpaper.main.core.adapter.ClockAdapter;
import app.ads.AdConstants;
import app.ads.AdUnits;
import app.wallpaper.main.core.decoration.SpaceItemDecoration;
import app.dialog.RewardedAdDialog;
import app.wallpaper.main.core.store.AppPrefs;
import app.wallpaper.main.core.store.ClockListTypeToken;
import app.common.analytics.Analytics;
import app.util.DeviceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClockFragment extends AdBaseFragment implements
        View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "ClockFragment";

    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LinearLayout loadingView;
    public LinearLayout failView;
    public ClockAdapter adapter;

    /**
     * Passed to the ClockAdapter constructor once, while it is still false; nothing here changes
     * it afterwards.
     */
    public boolean isFetching = false;
    /**
     * Counts the pages already shown, starting at 0. The request sends pageIndex + 1, so the first
     * call asks for server page 1. The counter moves only when a page brings at least one item.
     */
    public int pageIndex = 0;

    public RewardedAdDialog rewardHelper;

    /**
     * Ids of clock wallpapers the user has unlocked. They are loaded from the "clock_unlock_ids"
     * preference in onActivityCreated and written back by ClockRewardListener after each reward.
     */
    public Set<Integer> unlockedIds;

    public RewardedAdDialog.RewardListener rewardListener = new ClockRewardListener(this);
    /**
     * ClockRewardListener sets this to true when a reward is earned and reads it when the ad
     * closes to decide whether to open the preview. It is cleared again once the preview opens.
     */
    public boolean pendingReward;
    /**
     * Item position of the last tap; ClockRewardListener uses it to find the item to unlock and
     * open.
     */
    public int selectedPosition;

    /**
     * Static forwarders like this one let the reward listener and the list callback reach this
     * fragment's state and steps.
     */
    public static void saveLocal(ClockFragment fragment, List<ClockWallpaperItem> list) {
        fragment.saveLocal(list);
    }

    public static void showItems(ClockFragment fragment, List<ClockWallpaperItem> list) {
        fragment.showItems(list);
    }

    public static ClockAdapter getAdapter(ClockFragment fragment) {
        return fragment.adapter;
    }

    public static Set<Integer> getUnlockedIds(ClockFragment fragment) {
        return fragment.unlockedIds;
    }

    public static LoadMoreRecyclerView getRecyclerView(ClockFragment fragment) {
        return fragment.recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup happens only when external storage is mounted, the same check onCreateView uses to
        // pick the layout. Otherwise every view field stays null and no request is sent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays disabled until showItems has displayed the first page.
            refreshLayout.setEnabled(false);

            loadingView = (LinearLayout) findView(R.id.ll_loading);
            failView = (LinearLayout) findView(R.id.ll_fail);

            recyclerView = (LoadMoreRecyclerView) findView(R.id.rv_clock);

            rewardHelper = new RewardedAdDialog(getActivity(), AdUnits.REWARD_CLOCK, AdConstants.TAG_CLOCK);
            rewardHelper.listener = rewardListener;
            // Cancelling or backing out of the reward dialog goes to showBackAd, which may show an
            // interstitial.
            rewardHelper.cancelListener = this::showBackAd;
            rewardHelper.backPressedListener = this::showBackAd;
            initInterstitial(AdUnits.INTERSTITIAL_CLOCK);

            adapter = new ClockAdapter(getContext(), isFetching);
            adapter.itemClickListener = this::onItemClicked;

            SpaceItemDecoration decoration = new SpaceItemDecoration(DeviceUtil.dpToPx(this, 8.0F));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);

            recyclerView.setOnLoadMoreListener(this);

            // Copied into a new HashSet so that unlocks can add ids to it before it is saved back.
            unlockedIds = new HashSet<>(AppPrefs.getInstance().getSet("clock_unlock_ids"));
            // With no network the fail view is shown at once and no request is sent.
            if (DeviceUtil.isNetworkAvailable(getContext())) {
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                requestClockList();
            } else {
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_clock, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    public static boolean isPendingReward(ClockFragment fragment) {
        return fragment.pendingReward;
    }

    public static int getSelectedPosition(ClockFragment fragment) {
        return fragment.selectedPosition;
    }

    public final void requestClockList() {
        Map<String, String> options = new HashMap<>();
        options.put("packageName", getContext().getPackageName());
        options.put("versionCode", DeviceUtil.getVersionCode(getContext()));
        // Asks for 20 items per page; ClockListCallback receives the result asynchronously.
        options.put("pageSize", Integer.toString(20));
        options.put("page", Integer.toString(pageIndex + 1));
        RetrofitNetwork
                .INSTANCE.getRequest().getClockWallpaper(options).enqueue(new ClockListCallback(this));
    }

    /**
     * Shows the clock interstitial only while the wallpaper_detail_back flag is on. When the
     * control flag is also on, the counter persisted under "I_clock" is incremented first and the
     * ad is skipped on even counts, so the 1st, 3rd and 5th calls show it and the 2nd and 4th do
     * not.
     */
    public final void showBackAd() {
        if (GrayStatus.wallpaper_detail_back) {
            //广告展示频次控制实验组
            int count = AppPrefs.getInstance().prefs.getInt("I_clock", 0);
            if (GrayStatus.wallpaper_detail_back_control) {
                //凡当前的展示刷新的次数为偶数，则不弹出广告
                count++;
                AppPrefs.getInstance().prefs.edit().putInt("I_clock", count).apply();
                // For example, a stored count of 3 becomes 4, is saved, and the method returns
                // without an ad.
                if (count % 2 == 0) {
                    return;
                }
            }
            showInterstitial(AdConstants.TAG_CLOCK);
        }
    }

    public static boolean setPendingReward(ClockFragment fragment, boolean pendingReward) {
        fragment.pendingReward = pendingReward;
        return pendingReward;
    }

    @Override
    public void onLoadMore() {
        requestClockList();
    }

    public static void openPreviewItem(ClockFragment fragment, int adapterItemPosition, ClockWallpaperItem item) {
        fragment.openPreview(adapterItemPosition, item);
    }

    /**
     * Merges a fetched page into the JSON cache stored under "key_clock_local_data". Each item
     * replaces an equal entry (as decided by equals) or is appended to the end. Nothing is written
     * if the cache is missing or empty or if the page is empty, so this only updates a cache that
     * already has entries.
     */
    public final void saveLocal(List<ClockWallpaperItem> data) {
        AppPrefs appPrefs = AppPrefs.getInstance();
        String str = appPrefs.prefs.getString("key_clock_local_data", null);
        // Gson returns null for a null string, and the isEmpty check below treats that as empty.
        List<ClockWallpaperItem> list = new Gson().fromJson(str, new ClockListTypeToken(appPrefs).getType());
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (ClockWallpaperItem item : data) {
            int index = list.indexOf(item);
            if (index > -1) {
                list.set(index, item);
            } else {
                list.add(item);
            }
        }
        AppPrefs.getInstance().prefs.edit().putString("key_clock_local_data", new Gson().toJson(list)).apply();
    }

    /**
     * Renders one fetched page. A null list is treated as empty, and each item's lock flag is set
     * from unlockedIds before it is displayed.
     */
    public final void showItems(List<ClockWallpaperItem> items) {
        if (null == items) {
            items = Collections.emptyList();
        }
        for (ClockWallpaperItem item : items) {
            item.setHasLock(!unlockedIds.contains(item.getId()));
        }
        // The first page replaces the adapter data and clears the initial loading state; later
        // pages are appended.
        if (pageIndex == 0) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setData(items);
        } else {
            adapter.addData(items);
        }
        // An empty page marks the list as fully loaded, so the recycler stops asking for more.
        if (items.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.finishLoadMore(items.size());
        // Because pageIndex moves only on non-empty pages, a later request after an empty page
        // asks for the same page number again.
        if (items.size() > 0) {
            pageIndex++;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex makes the next showItems replace the data instead of appending, and
        // clearing the load-all flag turns paging back on.
        pageIndex = 0;
        recyclerView.setHasLoadAll(false);
        requestClockList();
    }

    @Override
    public void onClick(View v) {}

    /**
     * Handles a grid tap. It ignores null items, saves itemPosition for the reward listener and
     * logs the click, adding a second event for new users. A locked item opens the reward dialog;
     * anything else opens the preview with adapterItemPosition.
     */
    public void onItemClicked(int itemPosition, int adapterItemPosition, ClockWallpaperItem item) {
        if (null == item) {
            return;
        }
        selectedPosition = itemPosition;
        Analytics.getInstance().logEvent("img_clock_click");
        if (AppPrefs.isNewUser) {
            Analytics.getInstance().logEvent("new_img_clock_click");
        }

        // Without a reward helper, even a locked item opens its preview directly.
        if (item.isHasLock() && rewardHelper != null) {
            rewardHelper.showWithText(getString(R.string.add_this_wallpaper_to_phone));
            Analytics.getInstance().logEvent("clock_popup_show");
        } else {
            openPreview(adapterItemPosition, item);
        }
    }

    public final void openPreview(int adapterItemPosition, ClockWallpaperItem item) {
        ClockPreviewActivity.launch(this, 8, item);
    }
}
