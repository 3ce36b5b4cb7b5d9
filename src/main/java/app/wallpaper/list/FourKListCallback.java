/*
 * Receives 4K list responses for FourKFragment. A response with ret 0 is merged into the local
 * cache and then shown; any other ret goes to onFailure without the local fallback. When the first
 * page fails, cached items are shown if the failure allows it, and the fragment switches to local
 * paging. Otherwise the loading state is cleared, and the fail view appears only if nothing had
 * been displayed yet. Failures on later pages only set a load error on the recycler.
 */
package app.wallpaper.list;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import app.common.analytics.Analytics;
import app.util.DeviceUtil;

import java.util.List;

public class FourKListCallback extends CommonCallback<FourKWallpaperItem> {
    public final FourKFragment fragment;

    public FourKListCallback(FourKFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResponse(FourKWallpaperItem body) {
        if (body.getRet() == 0) {
            List<FourKWallpaperItem.DataBean> list = body.getData();
            // Merging comes before display, so the cache already holds this page when showItems
            // runs.
            FourKFragment.saveLocal(fragment, list);
            FourKFragment.showItems(fragment, list);
        } else {
            // useLocal is false here, so a server-side error on the first page never shows cached
            // items.
            onFailure(new Throwable(), false);
        }
    }

    @Override
    public void onFailure(Throwable t, boolean useLocal) {
        if (DeviceUtil.isNetworkAvailable(fragment.getContext())) {
            Analytics.getInstance().logEvent("service_4k_interface_request_failed");
            Analytics.getInstance().logEvent("reload_fail_page_show_net_ok");
        }
        if (FourKFragment.getPage(fragment) == 0) {
            Analytics.getInstance().logEvent("first_open_4k_request_fail");
            List<FourKWallpaperItem.DataBean> localData = null;
            if (useLocal) {
                localData = FourKFragment.loadLocalPage(fragment, FourKFragment.getPage(fragment));
            }
            if (CollectionUtils.isEmpty(localData)) {
                FourKFragment.getRefreshLayout(fragment).setEnabled(true);
                FourKFragment.getRefreshLayout(fragment).setRefreshing(false);
                // The fail view appears only while the loading view is still visible, as during
                // the initial load. After a pull-to-refresh the loading view is already hidden, so
                // the current list stays on screen.
                if (FourKFragment.getLoadingView(fragment).getVisibility() == View.VISIBLE) {
                    FourKFragment.getFailView(fragment).setVisibility(View.VISIBLE);
                } else {
                    FourKFragment.getFailView(fragment).setVisibility(View.GONE);
                }
                FourKFragment.getLoadingView(fragment).setVisibility(View.GONE);
            } else {
                // Set before showItems so that later load-more calls page through the cache.
                // showItems then moves page past this first local slice.
                FourKFragment.setUsingLocalList(fragment, true);
                FourKFragment.showItems(fragment, localData);
            }
        } else {
            FourKFragment.getRecyclerView(fragment).setLoadError(true);
        }
    }
}
