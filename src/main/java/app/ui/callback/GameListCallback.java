/*
 * Delivers the result of the game list fetch to its activity. A non-empty response replaces the
 * list, while an empty response or a failure sets the list the activity already holds again. On
 * failure it also re-enables pull-to-refresh, stops the spinner and hides the loading layout.
 */
package app.ui.callback;

import android.util.Log;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

/**
 * 游戏主界面 响应回调
 */

public class GameListCallback extends ListCallback<GameListBean> {

    public final GameListActivity activity;

    public GameListCallback(GameListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResponse(List<GameListBean> data) {
        if (data.size() == 0) {
            GameListActivity.setGameList(activity, GameListActivity.getGameList(activity));
        } else {
            GameListActivity.setGameList(activity, data);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d("GameListActivity", "fetchData onFailure");

        GameListActivity.getRefreshLayout(activity).setEnabled(true);
        GameListActivity.getRefreshLayout(activity).setRefreshing(false);
        GameListActivity.setGameList(activity, GameListActivity.getGameList(activity));
        // This check must run before the loading layout is hidden below: only a failure during the
        // initial load shows the failure layout, and a failed refresh over existing content keeps
        // it hidden.
        if (GameListActivity.getLoadingLayout(activity).getVisibility() == View.VISIBLE) {
            GameListActivity.getLoadFailLayout(activity).setVisibility(View.VISIBLE);
        } else {
            GameListActivity.getLoadFailLayout(activity).setVisibility(View.GONE);
        }
        GameListActivity.getLoadingLayout(activity).setVisibility(View.GONE);
    }
}
