package app.wallpaper.list;

import android.view.View;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.ListCallback;

import java.util.List;

/**
 * Handles one clock page response: the page is merged into the cache and shown.
 */
public class ClockListCallback extends ListCallback<ClockWallpaperItem> {
    public final ClockFragment fragment;

    public ClockListCallback(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<ClockWallpaperItem> data) {
        ClockFragment.saveLocal(fragment, data);
        ClockFragment.showItems(fragment, data);
    }

    /**
     * A failed first page shows the fail view if the loading view was up (a failed refresh only
     * stops the spinner); a failed later page flags a load error on the list.
     */
    @Override
    public void onFailure(Throwable t) {
        if (fragment.pageIndex == 0) {
            fragment.refreshLayout.setEnabled(true);
            fragment.refreshLayout.setRefreshing(false);
            fragment.failView.setVisibility(fragment.loadingView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            fragment.loadingView.setVisibility(View.GONE);
        } else {
            ClockFragment.getRecyclerView(fragment).setLoadError(true);
        }
    }
}
