/*
 * Covers the games list and the game page. The first test runs against a StubServer on port 8089:
 * it waits for the list to fill, refreshes, compares the count with the lines of games.jsonl, taps
 * the first row and checks the game page loads that game's URL. The other two tests call
 * GameListCallback and GameWebViewClient directly, with no server. They check which of the
 * loading, fail and content views show after failures, empty answers and page events.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.Await;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import app.ui.callback.GameListCallback;
import app.ui.callback.GameWebViewClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Test
    public void listShowsTheServersGamesAndATapOpensTheGame() throws Exception {
        StubServer server = StubServer.start(8089);
        try {
            GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
            // Answers arrive on OkHttp threads and are posted to the main looper, which Await
            // idles every 20 ms until the list fills.
            Await.until(() -> !GameListActivity.getGameList(activity).isEmpty(), 5000);
            // pull to refresh loads again and can be pulled once more
            activity.onRefresh();
            assertFalse(GameListActivity.getRefreshLayout(activity).isEnabled());
            Await.until(() -> GameListActivity.getRefreshLayout(activity).isEnabled(), 5000);
            List<GameListBean> games = GameListActivity.getGameList(activity);
            // The server sends one game per line of games.jsonl. A size equal to the line count,
            // not twice it, shows the refresh replaced the list instead of appending to it.
            assertEquals(java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/server/data/games.jsonl")).size(), games.size());
            assertEquals(View.GONE, GameListActivity.getLoadingLayout(activity).getVisibility());
            RecyclerView list = activity.findViewById(R.id.rv_game);
            // measure(0, 0) passes UNSPECIFIED specs (mode bits 0). The explicit layout then
            // attaches the first rows, so child 0 is the first game.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0);
            assertEquals(games.get(0).getName(), ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
            first.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());

            // The list's started intent is reused as is, so the game page gets the extras the list
            // put in it.
            GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
            assertEquals(games.get(0).getUrl(), shadowOf(game.webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failureShowsTheFailViewOnlyOnTheFirstLoadAndAnEmptyAnswerKeepsTheList() {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        // The callback wraps the activity and is called by hand, so no request is made. The fields
        // set next recreate a first load still in progress.
        GameListCallback callback = new GameListCallback(activity);
        // the first load is still showing when it fails
        activity.gameList = new java.util.ArrayList<>();
        GameListActivity.getLoadingLayout(activity).setVisibility(View.VISIBLE);
        GameListActivity.getRefreshLayout(activity).setEnabled(false);
        // A failure with an empty list and loading showing shows the fail view, hides loading and
        // enables pull to refresh again.
        callback.onFailure(new IOException("down"));
        assertEquals(View.VISIBLE, GameListActivity.getLoadFailLayout(activity).getVisibility());
        assertEquals(View.GONE, GameListActivity.getLoadingLayout(activity).getVisibility());
        assertTrue(GameListActivity.getRefreshLayout(activity).isEnabled());

        GameListBean game = new GameListBean();
        game.name = "one";
        // A non-empty answer hides the fail view. The empty answer after it leaves the single game
        // in place instead of clearing the list.
        callback.onResponse(Collections.singletonList(game));
        assertEquals(View.GONE, GameListActivity.getLoadFailLayout(activity).getVisibility());
        callback.onResponse(Collections.emptyList());
        assertEquals(1, GameListActivity.getGameList(activity).size());
        // a failed refresh over a shown list hides the fail view
        callback.onFailure(new IOException("down"));
        assertEquals(View.GONE, GameListActivity.getLoadFailLayout(activity).getVisibility());
        assertEquals(1, GameListActivity.getGameList(activity).size());
    }

    @Test
    public void gamePageShowsLoadingThenThePageOrTheFailViewAndKeepsLinksInside() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("game_url", "http://127.0.0.1:8089/files/game.html"));
        GameActivity activity = controller.setup().get();
        // The client is taken from the WebView shadow and its callbacks are called in a chosen
        // order. Commit-visible hides loading, page-started shows it again, and an error shows the
        // fail view and hides loading.
        GameWebViewClient client = (GameWebViewClient) shadowOf(activity.webView).getWebViewClient();
        client.onPageCommitVisible(activity.webView, "u");
        assertEquals(View.GONE, GameActivity.getLoadingLayout(activity).getVisibility());
        client.onPageStarted(activity.webView, "u", null);
        assertEquals(View.VISIBLE, GameActivity.getLoadingLayout(activity).getVisibility());
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP; this calls the four-argument onReceivedError
        // overload.
        client.onReceivedError(activity.webView, -2, "fail", "u");
        assertEquals(View.VISIBLE, GameActivity.getLoadFailLayout(activity).getVisibility());
        assertEquals(View.GONE, GameActivity.getLoadingLayout(activity).getVisibility());

        // Returning true means the client handles the link itself: it loads the link into the same
        // WebView, and the activity keeps running.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:8089/files/other.html"));
        assertEquals("http://127.0.0.1:8089/files/other.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
