/*
 * Shows a paged grid of 4K wallpapers with rewarded-ad unlocking, plus a fallback to a locally
 * cached list. onActivityCreated sets up the views, ads and a list ad, and seeds a wallpaper cache
 * in AppPrefs from the bundled "fourk_list.json" asset. requestList then fetches 20-item pages,
 * which FourKListCallback merges into that cache and shows. If the first request fails, the
 * callback can turn on usingLocalList, and onLoadMore then pages through the cache with
 * getLocalPage until a pull-to-refresh switches back to the network. Locked items go through the
 * reward dialog and FourKRewardListener, which share clickedPosition, pendingReward and
 * unlockedIds through the static forwarders.
 */
package app.wallpaper.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.common.text.helper.EventKeyBuilder;
import app.wallpaper.main.core.adapter.FourKAdapter;
import app.ads.AdConstants;
import app.ads.AdUnits;
import app.wallpaper.main.core.decoration.SpaceItemDecoration;
import app.dialog.RewardedAdDialog;
import app.wallpaper.main.core.store.AppPrefs;
import app.wallpaper.main.core.store.FourKListTypeToken;
import app.common.analytics.Analytics;
import app.common.analytics.AnalyticsExtra;
import app.util.DeviceUtil;
import support.BitmapLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FourKFragment extends AdBaseFragment implements
        View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    public LinearLayout loadingView;
    public LinearLayout failView;
    public FourKAdapter adapter;

    /**
     * Counts the pages shown so far, starting at 0. The request sends page + 1, while getLocalPage
     * uses the value directly as a zero-based slice index into the cache.
     */
    public int page = 0;
    public RewardedAdDialog rewardHelper;
    /**
     * Read from the "is_vip_user" argument that newInstance sets, then passed to FourKAdapter. It
     * stays false when the fragment has no arguments.
     */
    public boolean isVipUser;
    //应对接口请求失败使用本地数据的情况，特意记录这种情况。
    public boolean usingLocalList = false;
    /**
     * Set to 100001 when the first request is sent with a network and to 100002 when there is
     * none. onClick uses it to choose which retry event to log.
     */
    public int errorCode;

    /**
     * Item position of the last tap; FourKRewardListener uses it to find the item to unlock and
     * open.
     */
    public int clickedPosition;

    /**
     * Ids unlocked through rewarded ads, stored under "4k_unlock_ids" and copied into a mutable
     * set so new unlocks can be added.
     */
    public Set<Integer> unlockedIds;

    public RewardedAdDialog.RewardListener rewardListener = new FourKRewardListener(this);
    public boolean pendingReward;

    /**
     * Static forwarders like this one let FourKListCallback and FourKRewardListener reach this
     * fragment's views, state and steps.
     */
    public static void saveLocal(FourKFragment fragment, List<FourKWallpaperItem.DataBean> list) {
        fragment.saveLocal(list);
    }

    public static void showItems(FourKFragment fragment, List<FourKWallpaperItem.DataBean> list) {
        fragment.showItems(list);
    }

    public static Set<Integer> getUnlockedIds(FourKFragment fragment) {
        return fragment.unlockedIds;
    }

    public static int getPage(FourKFragment fragment) {
        return fragment.page;
    }

    public static SwipeRefreshLayout getRefreshLayout(FourKFragment fragment) {
        return fragment.refreshLayout;
    }

    public static LinearLayout getLoadingView(FourKFragment fragment) {
        return fragment.loadingView;
    }

    public static LinearLayout getFailView(FourKFragment fragment) {
        return fragment.failView;
    }

    public static LoadMoreRecyclerView getRecyclerView(FourKFragment fragment) {
        return fragment.recyclerView;
    }

    public static boolean isPendingReward(FourKFragment fragment) {
        return fragment.pendingReward;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments come from newInstance. Reading them before setup ensures the adapter below
        // gets the right VIP flag.
        Bundle arguments = getArguments();
        if (null != arguments) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }
        // Setup runs only when external storage is mounted, the same check onCreateView uses.
        // Otherwise the view fields stay null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnabled(false);

            recyclerView = (LoadMoreRecyclerView) findView(R.id.rv_4k);
            loadingView = (LinearLayout) findView(R.id.ll_loading);
            failView = (LinearLayout) findView(R.id.ll_fail);

            // The reload button sits in the fail view and retries through onClick.
            View reload = findView(R.id.tv_reload);
            reload.setOnClickListener(this);
            Analytics.getInstance().logEvent("wallpaper_4k_page_show_retry");

            rewardHelper = new RewardedAdDialog(getActivity(), AdUnits.REWARD_3D, AdConstants.TAG_4K);
            rewardHelper.listener = rewardListener;
            rewardHelper.cancelListener = this::showBackAd;
            rewardHelper.backPressedListener = this::showBackAd;
            initInterstitial(AdUnits.INTERSTITIAL_4K);

            adapter = new FourKAdapter(getContext(), isVipUser);
            adapter.itemClickListener = this::onItemClicked;

            SpaceItemDecoration decoration = new SpaceItemDecoration(DeviceUtil.dpToPx(this, 8.0F));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setHasFixedSize(true);
            // The column count comes from an integer resource rather than a fixed number.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.fragment_item_index));
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnLoadMoreListener(this);
            initListAd(recyclerView, AdConstants.TAG_4K);

            unlockedIds = new HashSet<>(AppPrefs.getInstance().getSet("4k_unlock_ids"));

            List<FourKWallpaperItem.DataBean> list = AppPrefs.getInstance().getWallpapers();
            // Seed the local wallpaper cache from the bundled asset list
            if (CollectionUtils.isEmpty(list) || (!TextUtils.isEmpty(list.get(0).getThumbnail())
                    && !TextUtils.isEmpty(list.get(0).getPreview()))) {
                // This runs when the cache is empty or when its first entry has both a thumbnail
                // and a preview. If the first entry lacks either one, the stored cache is kept as
                // it is.
                String json = BitmapLoader.readAsset(getContext(), "fourk_list.json");
                List<FourKWallpaperItem.DataBean> dataBeanList = new Gson().fromJson(json, new FourKListTypeToken().getType());
                // A null or empty parse result leaves the stored cache unchanged; otherwise the
                // asset list replaces it.
                if (!CollectionUtils.isEmpty(dataBeanList)) {
                    AppPrefs.getInstance().setWallpapers(dataBeanList);
                }
            }
            // Only the online branch sends a request. The offline branch shows the fail view, and
            // the reload button is the way out of it.
            if (DeviceUtil.isNetworkAvailable(getContext())) {
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                errorCode = 100001;
                requestList();
            } else {
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                errorCode = 100002;
                Analytics.getInstance().logEvent("reload_fail_page_show_net_no");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Retries from the fail view. The retry event it logs depends on whether the network was
        // available when the fragment started.
        if (v.getId() == R.id.tv_reload) {
            if (errorCode == 100001) {
                Analytics.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
            } else if (errorCode == 100002) {
                Analytics.getInstance().logEvent("reload_fail_page_show_net_no_retry");
            }
            Analytics.getInstance().logEvent("homepage_reload_click");
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            requestList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_4k, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    public static int getClickedPosition(FourKFragment fragment) {
        return fragment.clickedPosition;
    }

    public static FourKAdapter getAdapter(FourKFragment fragment) {
        return fragment.adapter;
    }

    /**
     * The VIP flag is kept in the arguments Bundle, which the framework restores when it
     * re-creates the fragment.
     */
    public static FourKFragment newInstance(boolean isVipUser) {
        FourKFragment fragment = new FourKFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_vip_user", isVipUser);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Logs a total-request event, plus a network-anomaly event when offline, but still sends the
     * request, so an offline attempt ends in FourKListCallback's failure path.
     */
    public final void requestList() {
        Analytics.getInstance().logEvent("service_4k_interface_total");
        if (!DeviceUtil.isNetworkAvailable(getContext())) {
            Analytics.getInstance().logEvent("service_4k_network_anomaly");
        }

        Map<String, String> options = new HashMap<>();
        options.put("packageName", getContext().getPackageName());
        options.put("versionCode", DeviceUtil.getVersionCode(getContext()));
        options.put("pageSize", Integer.toString(20));
        // Asks for 20 items per page, using a one-based server page number.
        options.put("page", Integer.toString(page + 1));
        RetrofitNetwork
                .INSTANCE.getRequest().get4KWallpaper(options).enqueue(new FourKListCallback(this));
    }

    /**
     * Shows the 4K interstitial under the same rule as the clock list. When the control flag is
     * on, the counter under "I_4K" is incremented and even counts skip the ad; for example, a
     * count going from 1 to 2 shows nothing.
     */
    public final void showBackAd() {
        if (GrayStatus.wallpaper_detail_back) {
            //广告展示频次控制实验组
            int count = AppPrefs.getInstance().prefs.getInt("I_4K", 0);
            if (GrayStatus.wallpaper_detail_back_control) {
                //凡当前的展示刷新的次数为偶数，则不弹出广告
                count++;
                AppPrefs.getInstance().prefs.edit().putInt("I_4K", count).apply();
                if (count % 2 == 0) {
                    return;
                }
            }
            showInterstitial(AdConstants.TAG_4K);
        }
    }

    public static void openPreviewItem(FourKFragment fragment, int adapterItemPosition, FourKWallpaperItem.DataBean item) {
        fragment.openPreview(adapterItemPosition, item);
    }

    public static boolean setPendingReward(FourKFragment fragment, boolean pendingReward) {
        fragment.pendingReward = pendingReward;
        return pendingReward;
    }

    public static List<FourKWallpaperItem.DataBean> loadLocalPage(FourKFragment fragment, int page) {
        return fragment.getLocalPage(page);
    }

    public static boolean setUsingLocalList(FourKFragment fragment, boolean usingLocalList) {
        fragment.usingLocalList = usingLocalList;
        return usingLocalList;
    }

    /**
     * Merges a fetched page into the AppPrefs wallpaper cache, replacing entries that are equal
     * and appending new ones. It does nothing when either the cache or the page is empty, so it
     * only extends a cache that has already been seeded.
     */
    public final void saveLocal(List<FourKWallpaperItem.DataBean> data) {
        List<FourKWallpaperItem.DataBean> list = AppPrefs.getInstance().getWallpapers();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (FourKWallpaperItem.DataBean item : data) {
            int index = list.indexOf(item);
            if (index > -1) {
                list.set(index, item);
            } else {
                list.add(item);
            }
        }
        AppPrefs.getInstance().setWallpapers(list);
    }

    /**
     * Renders a page from the network or from the cache in the same way. Each item's lock flag
     * comes from unlockedIds, the first page replaces the adapter data, and later pages are
     * appended.
     */
    public final void showItems(List<FourKWallpaperItem.DataBean> items) {
        if (null == items) {
            items = Collections.emptyList();
        }
        for (FourKWallpaperItem.DataBean item : items) {
            item.setLock(!unlockedIds.contains(item.getId()));
        }
        if (page == 0) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setData(items);
        } else {
            adapter.addData(items);
        }
        // An empty page marks the list as fully loaded; this is also how local paging ends once
        // the cache runs out.
        if (items.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.finishLoadMore(items.size());
        // The page count moves only on non-empty pages. The event name carries the new count, so
        // the first page logs "show_4k_page_1".
        if (items.size() > 0) {
            page++;
            Analytics.getInstance().logEvent("show_4k_page_" + page);
        }
    }


    @Override
    public void onLoadMore() {
        // While the local fallback is active, the next cache slice is shown right away instead of
        // sending a network request.
        if (usingLocalList) {
            List<FourKWallpaperItem.DataBean> localPage = getLocalPage(page);
            showItems(localPage);
        } else {
            Analytics.getInstance().logEvent("service_4k_interface_pagination_loading");
            requestList();
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        // Refreshing drops the local fallback, so paging goes back to the network.
        usingLocalList = false;
        recyclerView.setHasLoadAll(false);
        Analytics.getInstance().logEvent("service_4k_interface_pull_refresh");
        requestList();
    }

    public final void openPreview(int adapterItemPosition, FourKWallpaperItem.DataBean item) {
        FourKPreViewActivity.launch(this, 8, adapterItemPosition, item);
    }

    /**
     * Handles a grid tap. It ignores null items, saves itemPosition for the reward listener and
     * logs several click events. The reward dialog appears only when GrayStatus.ad_on is set, the
     * item is locked and the helper exists; otherwise the preview opens, even for a locked item.
     */
    public void onItemClicked(int itemPosition, int adapterItemPosition, FourKWallpaperItem.DataBean item) {
        if (null == item) {
            return;
        }
        clickedPosition = itemPosition;

        EventKeyBuilder.logEvent("img_4k_click", "all_img_click");
        if (AppPrefs.isNewUser) {
            EventKeyBuilder.logEvent("new_img_4k_click", "new_img_click");
        }
        Analytics.getInstance().logEvent("click_4k_img_" + item.getId());

        // Per-title thumbnail events are logged only for positions 0 through 100.
        if (itemPosition <= 100) {
            Analytics.getInstance().logEvent("wallpaper_4k_thumbnail_click_" + item.getTitle());
        }
        AnalyticsExtra.getInstance().logEvent("wallpaper4k_preview_click");

        if (GrayStatus.ad_on && item.hasLock() && rewardHelper != null) {
            Analytics.getInstance().logEvent("show_popup_4k");
            rewardHelper.showWithText(getString(R.string.add_this_wallpaper_to_phone));
        } else {
            openPreview(adapterItemPosition, item);
        }
        // The content event is logged after either branch, whether the dialog or the preview was
        // opened.
        AnalyticsExtra.getInstance().logContentEvent(getString(R.string.fb_content_event_decription));
    }

    /**
     * Returns one 20-item slice of the cached list. The slice starts at page * 20 and its end is
     * clamped to the list size. With 45 cached items, page 2 gives items 40 to 44, and page 3
     * gives an empty list because 60 >= 45. A non-empty result is a subList view of the list
     * returned by getWallpapers.
     */
    public final List<FourKWallpaperItem.DataBean> getLocalPage(int page) {
        List<FourKWallpaperItem.DataBean> data = AppPrefs.getInstance().getWallpapers();
        int start = page * 20;
        if (start >= data.size())
            return Collections.emptyList();
        int end = start + 20;
        if (end > data.size()) {
            end = data.size();
        }
        return data.subList(start, end);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
